package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_hu extends ListResourceBundle {
    /* ------------------------------------------------------------- */
    /* Externalized messages for this component are defined here.    */
    /* This class is to contain messages only.                       */
    /*                                                               */
    /* DO NOT store any methods or other variables in this class.    */
    /* Simply define the message name and the message text in the    */
    /* getContents() method.                                         */
    /* ------------------------------------------------------------- */
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[][] getContents() {
        // In Hungarian the placeholder sits inside the sentence rather than at its end. Each text
        // must keep the same {n} indices as the base bundle, whatever their order.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: A JCDI-funkciók engedélyezve. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: A(z) {0} JCDI egyedi tulajdonság beállítása: {1}." },
                                                 { "CWOWB0102", "CWOWB0102E: JCDI-hiba történt: {0}." },
                                                 { "CWOWB0103", "CWOWB0103E: Hiba történt a(z) {0} beállítás feldolgozása során." },
                                                 { "CWOWB0104", "CWOWB0104E: A(z) {0} alkalmazás EJB-életciklusa nem tudott elindulni." },
                                                 { "CWOWB0105", "CWOWB0105E: Nem található osztálybetöltő a(z) {0} osztály betöltéséhez." },
                                                 { "CWOWB0106", "CWOWB0106I: A JCDI funkciók le vannak tiltva. " },
                                                 { "CWOWB0107", "CWOWB0107I: A JCDI funkciók a(z) {0} alkalmazás részére le vannak tiltva " },
                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Hiba a futásidejű egyértelmű osztályelérési útvonalbejegyzés követése közben: {0}, oka: {1}. " },
                                                 { "CWOWB0109", "CWOWB0109E: \" BDA NEM lett felismerve ehhez:  {0}." },
                                                 { "CWOWB0110", "CWOWB0110W: Figyelem: {0}." } };
}
