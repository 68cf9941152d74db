// Stand-in for the AWS SDK's Region, made from a Regions value.
package com.amazonaws.regions;

public class Region {
    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }
}
