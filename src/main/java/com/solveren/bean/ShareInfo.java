/*
 * Serializable share payload that carries an image both as raw bytes in sharePic and as
 * sharePicUrl, plus title, text, web URL and frome strings.
 */
package com.solveren.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -2753048737838190251L;
    public byte[] sharePic;
    public String shareTitle;
    public String shareTxt;
    public String sharePicUrl;
    public String shareWebUrl;
    public String frome;
}
