/*
 * Plain member profile record in which every field, flags such as isdaren and needverify included,
 * is a string.
 */
package com.solveren.bean;

public class ExpertInfo {

    public String memberid;
    public String memberheader;
    public String membername;
    public String isdaren;
    public String position;
    public String positiondsc;
    public String regdate;
    public String idtype;
    public String needverify;

}
