/*
 * Gson model for a group chat's visibility, mapping the JSON keys "Public" and "Private" to two
 * Boolean flags.
 */
package com.brirolio.caramaps.groupchatinfomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class Status {

    @SerializedName("Public")
    @Expose
    private Boolean _public;
    @SerializedName("Private")
    @Expose
    private Boolean _private;

    /**
     * 
     * @return
     *     The _public
     */
    public Boolean getPublic() {
        return _public;
    }

    /**
     * 
     * @param _public
     *     The Public
     */
    public void setPublic(Boolean _public) {
        this._public = _public;
    }

    /**
     * 
     * @return
     *     The _private
     */
    public Boolean getPrivate() {
        return _private;
    }

    /**
     * 
     * @param _private
     *     The Private
     */
    public void setPrivate(Boolean _private) {
        this._private = _private;
    }

}
