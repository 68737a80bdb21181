// Stand-in for the country picker library (com.countrypicker): a dialog listing the java.util.Locale countries, reporting name and ISO-2 code.
package com.countrypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;
    private String initialSelection;
    private final List<String> names = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public CountryPicker() {
        List<String[]> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new String[] {new Locale("", code).getDisplayCountry(), code});
        }
        Collections.sort(countries, (a, b) -> a[0].compareToIgnoreCase(b[0]));
        for (String[] country : countries) {
            names.add(country[0]);
            codes.add(country[1]);
        }
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    public void setInitialSelection(String iso2) {
        this.initialSelection = iso2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(ARG_TITLE));
        }
        // A bare list with no search field, unlike the library's dialog, which filters the
        // countries as the user types.
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (initialSelection != null) {
            int index = codes.indexOf(initialSelection.toUpperCase(Locale.ROOT));
            if (index >= 0) {
                list.setItemChecked(index, true);
                list.setSelection(index);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onSelectCountry(names.get(position), codes.get(position));
            }
        });
        return list;
    }
}
