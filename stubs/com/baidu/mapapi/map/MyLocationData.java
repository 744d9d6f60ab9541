/*
 * Stand-in for the Baidu map SDK "my location" data (third-party map SDK, not rebuilt).
 */
package com.baidu.mapapi.map;

/**
 * Unlike the Baidu SDK class, this stub keeps no speed or satellite count, only position, accuracy
 * and direction.
 */
public final class MyLocationData {
    public final double latitude;
    public final double longitude;
    /**
     * Metres.
     */
    public final float accuracy;
    /**
     * Degrees clockwise from north.
     */
    public final float direction;

    private MyLocationData(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
    }

    public static final class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
