/*
 * Checks GeneracionClaveAcceso against one known clave and against invalid fields, one at a time.
 * The generator allows tipos 01 and 04, ambientes 1 and 2, and only "1" in its third list.
 * verificarError changes the date, tipo, RUC, ambiente or serie away from a valid baseline. It
 * then expects a ClaveAccesoException whose message contains a fragment that names that field.
 */
package com.gallanex.coresri.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallanex.coresri.excepciones.ClaveAccesoException;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Pruebas de la generación de la clave de acceso
 */
public class GeneracionClaveAccesoTest {

    private final GeneracionClaveAcceso generador = new GeneracionClaveAcceso(Arrays.asList("01", "04"),
            Arrays.asList("1", "2"), Arrays.asList("1"));
    /**
     * GregorianCalendar months start at 0, so 2 is March and this date enters the clave as
     * 15032023.
     */
    private final Date fecha = new GregorianCalendar(2023, 2, 15).getTime();

    @Test
    public void generaLaClaveConSuDigitoVerificador() throws ClaveAccesoException {
        // The 49 digits are 15032023, 01, 1790011674001, 1, 001001, 000000123, 12345678 and 1,
        // then the check digit 6.
        assertEquals("1503202301179001167400110010010000001231234567816", generador.generarClave(fecha, "01",
                "1790011674001", "1", "001001", "000000123", "12345678", "1"));
        // Los espacios de un campo de formulario no entran en la clave
        assertEquals("1503202301179001167400110010010000001231234567816", generador.generarClave(fecha, "01",
                " 1790011674001 ", "1", "001001 ", " 000000123", "12345678 ", "1"));
    }

    @Test
    public void rechazaCadaCampoInvalidoNombrandolo() {
        // A RUC of twelve digits breaks the length rule. The next RUC has 13 digits but ends in
        // 002 instead of 001.
        verificarError("RUC debe tener 13", fecha, "01", "179001167400", "1", "001001");
        verificarError("RUC deben ser 001", fecha, "01", "1790011674002", "1", "001001");
        // 07 and 3 are not in the lists given to the generator, serie 0010011 has seven
        // characters, and a null date is rejected by name.
        verificarError("tipo de comprobante: [07]", fecha, "07", "1790011674001", "1", "001001");
        verificarError("tipo de ambiente: [3]", fecha, "01", "1790011674001", "3", "001001");
        verificarError("serie debe tener 6", fecha, "01", "1790011674001", "1", "0010011");
        verificarError("Fecha de Emisión", null, "01", "1790011674001", "1", "001001");
    }

    private void verificarError(String esperado, Date fechaEmi, String tipoComp, String ruc, String ambiente,
                                String serie) {
        try {
            // The last three arguments are always valid, so only the field under test can raise
            // the exception.
            generador.generarClave(fechaEmi, tipoComp, ruc, ambiente, serie, "000000123", "12345678", "1");
            fail("Se esperaba ClaveAccesoException: " + esperado);
        } catch (ClaveAccesoException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(esperado));
        }
    }
}
