/*
 * Polish message texts keyed by the same CWOWB0100 to CWOWB0110 ids as its sibling bundles.
 * getContents exposes the pairs, and ListResourceBundle turns them into the map that getString and
 * getObject search.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_pl extends ListResourceBundle {

    /**
     * The array must keep two-element rows of message id and text. A key that is absent here falls
     * back to the parent bundle, if ResourceBundle has set one.
     */
    @Override
    public Object[][] getContents() {
        // Placeholders such as {0} and {1} are left unfilled here; passing the text to
        // MessageFormat with two arguments fills them by position.
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: Funkcja JCDI jest włączona. "
    },

    {
        "CWOWB0101",
        "CWOWB0101I: Właściwość niestandardowa {0} funkcji JCDI jest ustawiona na wartość {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: Wystąpił błąd funkcji JCDI: {0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: Podczas przetwarzania konfiguracji wystąpił błąd: {0}"
    },
    
    {
        "CWOWB0104",
        "CWOWB0104E: Nie można uruchomić cyklu życia komponentu EJB dla następującej aplikacji: {0}"
    },

    {
        "CWOWB0105",
        "CWOWB0105E: Nie można znaleźć programu umożliwiającego załadowanie następującej klasy: {0}"
    },

    {
        "CWOWB0106",
        "CWOWB0106I: Funkcja JCDI jest wyłączona. "
    },

    {
        "CWOWB0107",
        "CWOWB0107I: Funkcja JCDI jest wyłączona dla następującej aplikacji: {0} "
    },

    {
        "CWOWB0108",
        "CWOWB0108I: Błąd śledzenia wpisu ścieżki klasy manifestu środowiska wykonawczego: {0}; przyczyna: {1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" nierozpoznane archiwum BDA dla: {0}"
    },
    
    {
        "CWOWB0110",
        "CWOWB0110W: Ostrzeżenie: {0}"
    }

    };
}
