/*
 * Holds latest_version and download_url strings with an int is_update flag.
 */
package com.solveren.bean;

public class VersonInfo {

    public String latest_version;

    public int is_update;

    public String download_url;

}
