// A small replacement for Fast Android Networking (com.androidnetworking), written for this project.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
