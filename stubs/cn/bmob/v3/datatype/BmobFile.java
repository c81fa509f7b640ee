// Stand-in for the Bmob backend SDK (cn.bmob.v3): an in-process store read from a JSON file. Not the real SDK.
package cn.bmob.v3.datatype;

import java.io.Serializable;

/** A stored file as the data names it: {"filename": "...", "url": "..."}. */
public class BmobFile implements Serializable {
    private String filename;
    private String url;

    public String getFileUrl() {
        return url;
    }
}
