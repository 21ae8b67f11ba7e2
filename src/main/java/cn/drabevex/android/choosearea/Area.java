/*
 * Holds an area's numeric id and its name, read-only.
 */
package cn.drabevex.android.choosearea;

public class Area {
    private int id;
    private String areaname;

    public int getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }
}
