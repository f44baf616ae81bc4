/*
 * Describes a news channel tab, built either by the constructor or from a map of field values by
 * fromMap. compareTo sorts channels in ascending order of their order field. Keys missing from the
 * map fall back to 0, an empty string or an empty list.
 */
package com.elrinex.ambrowser.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class Channel implements Serializable, Comparable {

    private int id;
    private int order;
    private String name;
    private ArrayList<String> countries;
    private String imageSrc;
    /**
     * Boxed Boolean that starts as false; tabCount stays 1 because no setter changes it.
     */
    private Boolean selected = false;
    private int tabCount = 1;

    /**
     * Casts the argument, so comparing with a non-Channel throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return this.compareOrder((Channel) another);
    }

    public Channel() {

    }

    public Channel(int id, int order, String name, String imageSrc) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.imageSrc = imageSrc;
    }

    /**
     * Ascending order: order 2 against order 5 gives -3, so the lower order sorts first.
     */
    public int compareOrder(Channel another) {
        return this.order - another.order;
    }

    public int getId() {
        return id;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getTabCount() {
        return tabCount;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public ArrayList<String> getCountries() {
        return countries;
    }

    /**
     * Reads the keys "id", "order", "name", "country" and "imagesrc"; "country" fills countries
     * and "imagesrc" fills imageSrc.
     */
    public static Channel fromMap(Map<String, Object> object) throws JSONException {
        Channel channel;

        channel = new Channel();
        channel.id = readInt(object, "id");
        channel.order = readInt(object, "order");
        channel.name = readString(object, "name");
        channel.countries = readStringList(object, "country");
        channel.imageSrc = readString(object, "imagesrc");

        return channel;
    }

    /**
     * The value must be a Long and is narrowed with intValue. A present key holding another type
     * throws ClassCastException, and one mapped to null throws NullPointerException.
     */
    private static int readInt(final Map<String, Object> obj, String key) {
        if (obj.containsKey(key)) {
            return ((Long) obj.get(key)).intValue();
        }
        return 0;
    }

    /**
     * A key mapped to null gives null, not the empty string; a non-String value throws
     * ClassCastException.
     */
    private static String readString(final Map<String, Object> obj, String key) {
        if (obj.containsKey(key)) {
            return (String) obj.get(key);
        }
        return "";
    }

    /**
     * The cast checks only that the value is an ArrayList, not its element types. A value of
     * another type throws ClassCastException, which the catch turns into the empty list, and a
     * null value gives null.
     */
    private static ArrayList<String> readStringList(final Map<String, Object> obj, String key) {
        ArrayList<String> countries = new ArrayList<>();

        if (obj.containsKey(key)) {
            Object object = obj.get(key);

            try {
                countries = (ArrayList<String>) obj.get(key);
            } catch (Exception e) {
            }
        }
        return countries;
    }
}
