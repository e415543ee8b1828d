/*
 * Plain profile record with snake_case fields; ret and is_lost are ints, and every other field,
 * including the vip flags and levels, is a string.
 */
package com.solveren.bean;

public class QQInfo {
    public int ret;
    public String msg;
    public int is_lost;
    public String nickname;
    public String gender;
    public String province;
    public String year;
    
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    
    public String is_yellow_vip;
    public String is_yellow_year_vip;
    public String yellow_vip_level;
    
    public String level;
    public String city;
    
    public String vip;

}
