/*
 * Gson model of the ad-list response. The "data" array becomes a list of AdItem, next to a message
 * and a status flag. AdItem has no SerializedName marks, so each JSON key must match a field name
 * exactly, such as ads_url.
 */
package galrito.music.player.allformate.new_gift_ad.nativead;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NativeClass {

    @SerializedName("data")
    public ArrayList<AdItem> ads;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public Boolean status;

    public ArrayList<AdItem> getAds() {
        return ads;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Each string maps one to one onto a JSON key of the same name, and any key that is absent
     * leaves its field null.
     */
    public static class AdItem {

        public String id;

        public String ads_icon;
        public String ads_media;
        public String ads_name;
        /**
         * This field has a getter but no setter, so only Gson or a direct write fills it.
         */
        public String ads_package_name;
        public String ads_title;
        public String ads_url;

        public String getAds_icon() {
            return ads_icon;
        }

        public String getAds_media() {
            return ads_media;
        }

        public String getAds_name() {
            return ads_name;
        }

        public String getAds_package_name() {
            return ads_package_name;
        }

        public String getAds_title() {
            return ads_title;
        }

        public String getAds_url() {
            return ads_url;
        }

        public String getId() {
            return id;
        }

        public void setAds_icon(String ads_icon) {
            this.ads_icon = ads_icon;
        }

        public void setAds_media(String ads_media) {
            this.ads_media = ads_media;
        }

        public void setAds_name(String ads_name) {
            this.ads_name = ads_name;
        }

        public void setAds_title(String ads_title) {
            this.ads_title = ads_title;
        }

        public void setAds_url(String ads_url) {
            this.ads_url = ads_url;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
