package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_es extends ListResourceBundle {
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
        // The {0} and {1} placeholders are filled by MessageFormat. In French and Italian texts,
        // an apostrophe (') would have to be doubled, or it would quote the placeholder out.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: Se ha habilitado la funcionalidad JCDI. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: La propiedad personalizada JCDI {0} se ha establecido en {1}" },
                                                 { "CWOWB0102", "CWOWB0102E: Se ha producido un error JCDI: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: Se ha producido un error al procesar la configuración: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: No se ha podido iniciar el ciclo de vida de EJB para la aplicación siguiente: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: No se ha podido localizar un classloader para cargar la clase siguiente: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: Se ha inhabilitado la función JCDI. " },
                                                 { "CWOWB0107", "CWOWB0107I: Se ha inhabilitado la funcionalidad JCDI para la aplicación siguiente: {0} " },
                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Error al rastrear la entrada de vía de acceso de clases del manifiesto de tiempo de ejecución: {0} Razón: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: No se ha reconocido BDA para:  {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Aviso: {0}" } };
}
