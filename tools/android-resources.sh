#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (app) and target/aar-test (tests), puts their
# classes where javac and Surefire find them, and runs Debian's aapt to make R for the app and for
# each library package whose resources the app uses.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
for aar in $T/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    dest=$T/test-classes
    [ -f "$T/aar/$name.aar" ] && dest=$T/classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
done
res="" pkgs=""
for aar in $T/aar/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in
        android.support.*|com.ogaclejapan.*|com.prolificinteractive.*|de.hdodenhof.*|com.intuit.sdp)
            if [ -d "$dir/res" ]; then res="$res -S $dir/res"; pkgs="$pkgs:$pkg"; fi ;;
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${pkgs#:}"
