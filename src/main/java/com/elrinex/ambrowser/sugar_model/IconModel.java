/*
 * Caches one favicon string per domain through Sugar ORM. Both methods reduce a full URL to its
 * domain with BrowserUtils.extractDomain and key rows on that value. add stores an icon only for a
 * domain not yet seen, and getIcon reads the first stored value.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.List;

public class IconModel extends SugarRecord {
    String domain;
    String icon;

    public IconModel() {

    }

    public IconModel(String domain, String icon) {
        this.domain = domain;
        this.icon = icon;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIcon() {
        return icon;
    }

    public static String getIcon(String url) {
        String domain = BrowserUtils.extractDomain(url);
        List<IconModel> list = find(IconModel.class, "domain=?", domain);
        // An empty string, not null, signals that no icon is cached.
        String ico = "";
        if(!ObjectUtils.isEmpty(list)){
            IconModel model = list.get(0);
            ico = model.getIcon();
        }

        return ico;
    }

    public static void add(String url, String icon) {
        String domain = BrowserUtils.extractDomain(url);
        List<IconModel> list = find(IconModel.class, "domain=?", domain);
        // An existing domain keeps its first icon; later calls with a different icon are ignored.
        if(ObjectUtils.isEmpty(list)){
            IconModel model = new IconModel(domain, icon);
            model.save();
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
