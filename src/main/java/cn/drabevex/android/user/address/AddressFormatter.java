/*
 * Builds display text for an address. formatFullAddress joins province, city, district and street
 * with single spaces, and formatContact puts name and phone on one line above that joined address.
 */
package cn.drabevex.android.user.address;

public class AddressFormatter {
    public static CharSequence formatContactBlock(CharSequence name, CharSequence phone, CharSequence address) {
        // Concatenation turns any null part into the text "null" rather than failing.
        return name + "        " + phone + "\n" + address;
    }

    public static CharSequence formatFullAddress(Address item) {
        return item.getProvince() + " " +
                item.getCity() + " " +
                item.getDistrict() + " " +
                item.getAddress();
    }

    public static CharSequence formatContact(Address item) {
        return formatContactBlock(item.getName(), item.getPhone(), formatFullAddress(item));
    }
}
