/*
 * Stand-in for the HMS DNS lookup result (maker SDK, not served by any registry): the addresses found
 * for a host, when they were found and by which resolver.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a host's addresses, when they were found in wall-clock milliseconds, and a source code; a
 * new result is empty and stamped with the current time. Setting a null list stores an empty one,
 * so getAddressList, isEmpty and getIpList never see null.
 */
public class DomainResult {
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_DNKEEPER = 1;
    public static final int SOURCE_FILE_CACHE = 2;
    public static final int SOURCE_HTTP_DNS = 3;
    public static final int SOURCE_EMERGENCY = 8;

    private List<Address> addressList = new ArrayList<>();
    private long createTime = System.currentTimeMillis();
    private int source;

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList == null ? new ArrayList<Address>() : addressList;
    }

    /**
     * Wall-clock milliseconds.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isEmpty() {
        return addressList.isEmpty();
    }

    public List<String> getIpList() {
        List<String> ips = new ArrayList<>(addressList.size());
        for (Address address : addressList) {
            ips.add(address.getValue());
        }
        return ips;
    }

    @Override
    public String toString() {
        return "DomainResult{source=" + source + ", ips=" + getIpList() + "}";
    }

    public static final class Address {
        private final String type;
        private final String value;
        private final long ttl;

        private Address(Builder builder) {
            this.type = builder.type;
            this.value = builder.value;
            this.ttl = builder.ttl;
        }

        public String getValue() {
            return value;
        }

        /**
         * Milliseconds the address stays valid after the result's create time.
         */
        public long getTtl() {
            return ttl;
        }

        public static final class Builder {
            private String type;
            private String value;
            private long ttl;

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public Builder value(String value) {
                this.value = value;
                return this;
            }

            public Builder ttl(long ttl) {
                this.ttl = ttl;
                return this;
            }

            public Address build() {
                return new Address(this);
            }
        }
    }
}
