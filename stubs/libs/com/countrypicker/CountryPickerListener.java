// Stand-in for the country picker library (com.countrypicker): the selection callback.
package com.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code);
}
