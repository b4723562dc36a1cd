/*
 * Stores and reads one user's session and settings in a single private SharedPreferences file, as
 * plain strings and booleans. The constructor opens the file and one editor. Every setter puts a
 * value through that editor and commits at once. Getters read the file directly, with a fixed
 * fallback for each absent key. remove() clears the session keys and leaves the language,
 * notification and birth entries in place.
 */
package com.lorvivo.sharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefrece {


    /**
     * Used as the preference file's name, not as a key.
     */
    public static final String AppPrefrece="AppPrefrece";
    public static final String UserData="UserData";
    public static final String USER_ID="user_id";
    public static final String PROFILE_MULTIPLE="profile_multiple";
    public static final String MULTI_STUD_ID="multi_stud_id";
    public static final String ISPROFILESAVE="isprofilesave";
    public static final String ACCESS_TOKEN="access_token";
    public static final String ISLOGIN="isLogin";
    public static final String IS_GUJRATI="is_gujrati";
    public static final String NotificationData="noti_data";
    public static final String CALL_DATE="call_date";
    public static final String SUB_IDS="sub_ids";
    public static final String BIRTH_CURRENT_YEAR="birth_year";
    public static final String BIRTH_STUDENT_ID="birth_id";


    /**
     * Created once in the constructor and shared by every setter and remove(), so each commit also
     * writes any edits still pending on it.
     */
    SharedPreferences.Editor edt;
    SharedPreferences sp;


    public AppPrefrece(Context context){

        sp=context.getSharedPreferences(AppPrefrece,Context.MODE_PRIVATE);
        edt=sp.edit();
    }

    /**
     * Batches the removals and commits once. IS_GUJRATI, noti_data, birth_year and birth_id
     * survive. Because ISLOGIN is removed, getLogin() reports true afterwards.
     */
    public void remove() {

        edt.remove(ISLOGIN);
        edt.remove(UserData);
        edt.remove(USER_ID);
        edt.remove(ACCESS_TOKEN);
        edt.remove(ISPROFILESAVE);
        edt.remove(MULTI_STUD_ID);
        edt.remove(PROFILE_MULTIPLE);
        edt.remove(CALL_DATE);
        edt.remove(SUB_IDS);

        // commit() writes to storage synchronously before returning; its success result is ignored
        // here.
        edt.commit();
    }

    /**
     * With no saved profile the fallback "0" is not a JSON object, so parsing throws
     * JSONException; callers must handle that case.
     */
    public JSONObject getProfile()throws JSONException {
        return  new JSONObject(sp.getString(UserData,"0"));
    }

    public void setProfile(JSONObject jo){
        // Stores the object's serialized text, which getProfile() parses back into a new object.
        edt.putString(UserData,jo.toString());
        edt.commit();
    }

    public void setUserId(String userId){
        edt.putString(USER_ID,userId);
        edt.commit();
    }

    public String getUserId(){
        return sp.getString(USER_ID,"");
    }


    public void setMultipleProfile(String profilesJson){
        edt.putString(PROFILE_MULTIPLE,profilesJson);
        edt.commit();
    }

    public String getMultipleProfile(){
        return sp.getString(PROFILE_MULTIPLE,"");
    }

    public void setMultiStudId(String stuId) {
        edt.putString(MULTI_STUD_ID,stuId);
        edt.commit();
    }

    public String getMultiStudId() {
        return  sp.getString(MULTI_STUD_ID,"");
    }

    public Boolean getLogin(){
        // The fallback is true, so a fresh install or a cleared session reads as logged in until
        // setLogin(false) is stored.
        return sp.getBoolean(ISLOGIN,true);
    }

    public void setLogin(Boolean login){
        edt.putBoolean(ISLOGIN,login);
        edt.commit();
    }

    public Boolean getIsGujrati() {
        // Absent key means false.
        return sp.getBoolean(IS_GUJRATI,false);
    }

    public void setIsGujrati(Boolean b) {
        edt.putBoolean(IS_GUJRATI,b);
        edt.commit();
    }

    public String getAccessToken(){
        return  sp.getString(ACCESS_TOKEN,"");
    }

    public void setAccessToken(String token) {
        edt.putString(ACCESS_TOKEN,token);
        edt.commit();
    }

    public Boolean getProfilesave(){
        return sp.getBoolean(ISPROFILESAVE,false);
    }

    public void setProfileSave(Boolean b){
        edt.putBoolean(ISPROFILESAVE,b);
        edt.commit();
    }


    public String getCallDate() {
        return sp.getString(CALL_DATE,"");
    }

    public void setCallDate(String s) {
        edt.putString(CALL_DATE,s);
        edt.commit();
    }

    public String getSubIds() {
        return sp.getString(SUB_IDS,"");
    }

    public void setSubIds(String ids) {
        edt.putString(SUB_IDS,ids);
        edt.commit();
    }

    public String getNotiData() {
     return sp.getString(NotificationData,"");
    }

    public void setNotiData(String s) {
        edt.putString(NotificationData,s);
        edt.commit();
    }

    public String getBirthYear() {
        return sp.getString(BIRTH_CURRENT_YEAR,"");
    }

    public void setBirthYear(String s) {
        edt.putString(BIRTH_CURRENT_YEAR,s);
        edt.commit();
    }

    public String getBirthStudentId() {
        return sp.getString(BIRTH_STUDENT_ID,"");
    }

    public void setBirthStudentId(String s) {
        edt.putString(BIRTH_STUDENT_ID,s);
        edt.commit();
    }
}
