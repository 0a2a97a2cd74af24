package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_it extends ListResourceBundle {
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
        // The apostrophe in CWOWB0103 is written twice, as MessageFormat would read one alone as
        // the start of a quoted span.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: La funzionalità JCDI è abilitata. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: La proprietà personalizzata JCDI {0} è impostata su {1}" },
                                                 { "CWOWB0102", "CWOWB0102E: Si è verificato un errore JCDI: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: Si è verificato un errore durante l''elaborazione della configurazione: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: Non è stato possibile avviare il ciclo di vita EJB per la seguente applicazione: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: Impossibile localizzare un programma di caricamento classe per caricare la seguente classe: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: La funzionalità JCDI è disabilitata. " },
                                                 { "CWOWB0107", "CWOWB0107I: La funzionalità JCDI è disabilitata per la seguente applicazione: {0} " },
                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Errore durante la ricerca della voce percorso classe del file manifest di runtime: {0} Causa: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" BDA NON riconosciuto per:  {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Avvertenza: {0}" } };
}
