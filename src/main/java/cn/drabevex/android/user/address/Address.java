/*
 * Holds one saved address as read-only fields with getters only. Which fields carry meaning
 * depends on addressType, so a reader should check it before using name, phone or the area parts.
 */
package cn.drabevex.android.user.address;

/**
 * Type 1 is a physical address (name, phone, area and detail); type 2 a virtual account held in
 * "address".
 */
public class Address {
    private String addressId;
    private int addressType;
    private String title;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    /**
     * Used by both address types, so its meaning changes with addressType.
     */
    private String address;

    public String getAddressId() {
        return addressId;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
