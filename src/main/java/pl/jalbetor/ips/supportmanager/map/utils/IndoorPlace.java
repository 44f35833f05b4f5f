/*
 * Holds a floor's id, name, default-floor flag and an arbitrary attached object, set and read
 * through plain accessors. Equality and hashing depend only on the id, so instances with different
 * names or bundles compare equal when their ids match. isValid accepts only a non-null, non-empty
 * name together with an id other than Floor.INVALID_FLOOR_ID.
 */
package pl.jalbetor.ips.supportmanager.map.utils;

import pl.jalbetor.ips.pack.model.Floor;

/**
 * Obiekt reprezentujący piętro. Przechowuje informację o nazwie i id piętra.
 * Dodatkowo, zawiera flagę mówiącą, czy to piętro jest piętrem 'domyślnym', a także
 * dowolny obiekt 'bundle' dołączony do instancji.
 */

public class IndoorPlace {

    private long    id;
    private String  mName;
    private boolean mIsDefaultFloor;
    private Object  bundle;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IndoorPlace that = (IndoorPlace) o;

        return id == that.getId();
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the upper 32 bits into the id so that hashing stays consistent with the id-only
        // equals; for id 5 the upper part is 0 and the hash is 5.
        result = (int) (id >>> 32);
        temp = 31 * result + id;
        return (int) temp;
    }

    public boolean isValid() {
        // The null check comes first so that isEmpty is never called on a null name.
        return mName != null && id != Floor.INVALID_FLOOR_ID && !mName.isEmpty();
    }

    public Object getBundle() {
        return bundle;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public boolean isDefaultFloor() {
        return mIsDefaultFloor;
    }

    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDefaultFloor(boolean value) {
        mIsDefaultFloor = value;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("IndoorPlace{");
        sb.append("mName='").append(mName).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", mIsDefaultFloor=").append(mIsDefaultFloor);
        sb.append(", bundle=").append(bundle);
        sb.append('}');
        return sb.toString();
    }

}
