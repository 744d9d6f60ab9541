/*
 * Wraps an object as a parcelable reference: create registers it in ObjectPool and keeps the id,
 * and only that id is written to a Parcel. After unparceling, get lazily fetches the object from
 * the pool by id; free removes the pool entry.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hmf.services.ui.ref.ReferenceType;

public class ReferenceTypeImpl<T> implements Parcelable, ReferenceType<T> {

    private Long id;
    /**
     * Not parceled; null after unparceling until get fills it from the pool.
     */
    private transient T value;

    public static final Creator<ReferenceTypeImpl> CREATOR = new Creator<ReferenceTypeImpl>() {
        @Override
        public ReferenceTypeImpl createFromParcel(Parcel in) {
            return new ReferenceTypeImpl(in);
        }

        @Override
        public ReferenceTypeImpl[] newArray(int size) {
            return new ReferenceTypeImpl[size];
        }
    };

    public ReferenceTypeImpl() {
    }

    protected ReferenceTypeImpl(Long id, T value) {
        this.id = id;
        this.value = value;
    }

    public T get() {
        if (value == null) {
            value = (T) ObjectPool.getInstance().get(id);
        }
        return value;
    }

    public static <T> ReferenceTypeImpl<T> create(T value) {
        Long id = ObjectPool.getInstance().add(value);
        return new ReferenceTypeImpl<T>(id, value);
    }

    /**
     * After free, get still returns a cached value, but copies read from a Parcel that have not
     * fetched yet resolve to null.
     */
    public void free() {
        ObjectPool.getInstance().remove(id);
    }

    protected ReferenceTypeImpl(Parcel in) {
        id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

}
