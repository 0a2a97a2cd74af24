package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_cs extends ListResourceBundle {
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
        // Keys must match the base jcdi bundle exactly. A key that is missing here falls back to
        // the parent bundle's text.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: Funkčnost modulu JCDI je povolena. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: Přizpůsobená vlastnost modulu JCDI {0} je nastavena na hodnotu {1}." },
                                                 { "CWOWB0102", "CWOWB0102E: Došlo k chybě modulu JCDI: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: Při zpracování konfigurace došlo k chybě: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: Životní cyklus objektu EJB pro následující aplikaci nebylo možné spustit: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: Nebyl nalezen zavaděč tříd pro načtení následující třídy: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: Funkčnost modulu JCDI je zakázána. " },
                                                 { "CWOWB0107", "CWOWB0107I: Funkčnost modulu JCDI je zakázána pro následující aplikaci: {0} " },

                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Došlo k chybě při hledání položky cesty ke třídám souboru typu manifest běhového prostředí: {0}. Příčina: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" Nebyl rozpoznán archiv BDA pro: {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Varování: {0}" } };

}
