// Stand-in for the ad service's request: the ad service itself can't be had here.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
    }
}
