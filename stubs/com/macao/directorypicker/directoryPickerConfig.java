// Stand-in for the directory picker library com.macao.directorypicker (not served): the keys of
// the picker's extras, as numbers that callers turn into strings.
package com.macao.directorypicker;

public class directoryPickerConfig {
    public static final int ALLOW_READ_EXTERNAL_STORAGE = 1;
    public static final int ACTIVITY_CODE_REQUEST = 2;
    public static final int GET_DIRECTORY_FROM_RESULTS = 3;
}
