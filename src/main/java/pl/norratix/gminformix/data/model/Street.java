/*
 * Holds a street from the street search and copies it field by field to and from the cached
 * RealmStreet; toString gives the text the street field shows.
 */
package pl.norratix.gminformix.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A street of one town, as the server's street search gives it; townId is the town's TERYT id.
 */
public class Street {
    @SerializedName("id")
    private Long id;
    @SerializedName("gus_id")
    private String gusId;
    @SerializedName("town_id")
    private String townId;
    @SerializedName("name")
    private String name;

    public Street(Long id, String gusId, String townId, String name) {
        this.id = id;
        this.gusId = gusId;
        this.townId = townId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getGusId() {
        return gusId;
    }

    public String getTownId() {
        return townId;
    }

    public String getName() {
        return name;
    }

    /**
     * All four fields are copied as they are, so townId stays the TERYT text kept in RealmStreet,
     * not the numeric town id that getStreets is queried with.
     */
    public RealmStreet toRealm() {
        return new RealmStreet(id, gusId, townId, name);
    }

    public static Street of(RealmStreet street) {
        return new Street(street.getId(), street.getGusId(), street.getTownId(), street.getName());
    }

    /** What the street field shows for it. */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
