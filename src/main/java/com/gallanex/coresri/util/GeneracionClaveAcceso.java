package com.gallanex.coresri.util;

import com.gallanex.coresri.excepciones.ClaveAccesoException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Clase para la generación de la clave de acceso de comprobantes en el Ecuador
 */
public class GeneracionClaveAcceso {

    /**
     * The lists are stored as given, not copied, so later changes made by the caller change what
     * is accepted.
     */
    private final List<String> comprobantes;
    private final List<String> ambientes;
    private final List<String> emision;


    /**
     * Constructor de la clase
     * @param comprobantes Lista con los tipos de comprobantes electronicos válidos
     * @param ambientes Lista de ambientes válidos
     * @param emision Lista de tipos de emisión válidos
     */
    public GeneracionClaveAcceso(List<String> comprobantes, List<String> ambientes, List<String> emision) {
        this.comprobantes = comprobantes;
        this.ambientes = ambientes;
        this.emision = emision;
    }

    /**
     * Método para generar la clave de acceso en base a la fecha de emisión de la factura
     * @param fechaEmi Fecha de Emisión del comprobante de venta
     * @param tipoComp Tipo de Comprobante según lista de códigos del SRI
     * @param ruc RUC del emisor de la factura (13 digitos)
     * @param ambiente Tipo de ambiente para la generación.
     * @param serie Formada por el número de establecimiento y la punto de emisión (6 dígitos). Ej: 001001
     * @param secuencial Número de secuencia del comprobante(9 dígitos). Ej: 123456789
     * @param codigoNum Código numérico de la factura (8 dígitos)
     * @param tipoEmi Tipo de emisión.
     * @return Clave de acceso del SRI
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    public String generarClave(Date fechaEmi, String tipoComp, String ruc, String ambiente, String serie,
                               String secuencial, String codigoNum, String tipoEmi) throws ClaveAccesoException {
        // The order of the appends fixes the key layout: date (8), type, RUC (13), environment,
        // series (6), sequence (9), numeric code (8), emission type, check digit. The lengths of
        // type, environment and emission type come from the list values. Example: with 2, 1 and 1
        // characters, the key is 48 digits plus 1 check digit, 49 in all.
        StringBuilder sb = new StringBuilder();
        sb.append(fechaEmision(fechaEmi));
        sb.append(tipoComprobante(tipoComp));
        sb.append(ruc(ruc));
        sb.append(tipoAmbiente(ambiente));
        sb.append(serie(serie));
        sb.append(secuencial(secuencial));
        sb.append(codigoNumerico(codigoNum));
        sb.append(tipoEmision(tipoEmi));
        // Must stay last: the digit is computed over everything appended before it.
        sb.append(digitoVerificador(sb.toString()));
        return sb.toString();
    }


    /**
     * Método para validar y retornar la fecha en el formato esperado para la clave de acceso.
     * @param valor Fecha a convertir
     * @return Fecha formateada
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String fechaEmision(Object valor) throws ClaveAccesoException {
        try {
            // A new formatter on every call, because SimpleDateFormat is not thread-safe. The
            // default time zone decides the day.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            return sdf.format((Date) valor);
        } catch (Exception e) {
            // A null or non-Date value also ends here, so those cases are reported as
            // ClaveAccesoException.
            throw new ClaveAccesoException("La Fecha de Emisión no es correcta. Fecha ingresada: [", valor,
                    "] NO se pudo formatear a ddMMyyyy. Mas detalle: ", e.getMessage());
        }
    }

    /**
     * Método para validar y retornar el tipo de comprobanteVenta electronico.
     * @param valor Tipo de comprobanteVenta electronico a validar
     * @return Tipo de comprobanteVenta electronico
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String tipoComprobante(Object valor) throws ClaveAccesoException {
        // Exact string match against the list. A null value throws NullPointerException, which is
        // not wrapped.
        if (comprobantes.contains(valor.toString())) {
            return valor.toString();
        } else {
            throw new ClaveAccesoException("El tipo de comprobante: [", valor, "] no existe.");
        }
    }

    /**
     * Método para validar y retornar el número de RUC.
     * @param valor RUC a validar
     * @return RUC validado
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String ruc(Object valor) throws ClaveAccesoException {
        // Only length and suffix are checked, on the trimmed text, and the trimmed text is
        // returned. Example: "1234567890001" passes, and substring(10) gives "001".
        if (valor.toString().trim().length() != 13) {
            throw new ClaveAccesoException("El RUC debe tener 13 digitos. Ruc ingresado: [", valor, "]");
        } else if (!valor.toString().trim().substring(10).equals("001")) {
            throw new ClaveAccesoException("Los ultimos dígitos del RUC deben ser 001. Ruc ingresado: [", valor, "]");
        }
        return valor.toString().trim();
    }

    /**
     * Método para validar y retornar el ambiente.
     * @param valor Ambiente a validar
     * @return Ambiente de la generación de la clave
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String tipoAmbiente(Object valor) throws ClaveAccesoException {
        if (ambientes.contains(valor.toString())) {
            return valor.toString();
        } else {
            throw new ClaveAccesoException("El tipo de ambiente: [", valor, "] no existe.");
        }
    }

    /**
     * Método para validar y retornar el número de serie.
     * @param valor Número de serie a validar
     * @return Número de serie
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String serie(Object valor) throws ClaveAccesoException {
        // Only the length is checked. A non-digit passes here but then fails with
        // NumberFormatException when the check digit is computed.
        if (valor.toString().trim().length() != 6) {
            throw new ClaveAccesoException("La serie debe tener 6 digitos. Serie ingresada: [", valor, "]");
        } else {
            return valor.toString().trim();
        }
    }

    /**
     * Método para validar y retornar el número secuencial.
     * @param valor Número de secuencial a validar
     * @return Número de secuencial
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String secuencial(Object valor) throws ClaveAccesoException {
        if (valor.toString().trim().length() != 9) {
            throw new ClaveAccesoException("El secuencial debe tener 9 digitos. Secuencial ingresado: [", valor, "]");
        } else {
            return valor.toString().trim();
        }
    }

    /**
     * Método para validar y retornar el código numérico
     * @param valor Código numérico a validar
     * @return Código numérico validado
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String codigoNumerico(Object valor) throws ClaveAccesoException {
        if (valor.toString().trim().length() != 8) {
            throw new ClaveAccesoException("El Código numérico debe tener 8 digitos. Código ingresado: [", valor, "]");
        } else {
            return valor.toString().trim();
        }
    }

    /**
     * Método para validar y retornar el tipo de emisión
     * @param valor Tipo de emisión a validar
     * @return Tipo de emisión validado
     * @throws ClaveAccesoException Excepción por error en la generación de la clave, tendrá un detalle del problema.
     */
    private String tipoEmision(Object valor) throws ClaveAccesoException {
        if (emision.contains(valor.toString())) {
            return valor.toString();
        } else {
            throw new ClaveAccesoException("El tipo de emisión: [", valor, "] no existe.");
        }
    }

    /**
     * Método que calcula el digito verificador.
     * @param valor Valor con lo cual se genera el digito.
     * @return Digito verificador.
     */
    private String digitoVerificador(Object valor) {
        // Reversed so that the weights start at the rightmost digit.
        String cadenaInvertida = "";
        for (int indice = valor.toString().length() - 1; indice >= 0; indice--) {
            cadenaInvertida = cadenaInvertida + valor.toString().charAt(indice);
        }
        return sumaDigitos(cadenaInvertida) + "";
    }

    /**
     * Suma intermedia de digitos para genera el digito verificador.
     * @param cadena Cadena invertida
     * @return Digito de la cadena
     */
    private int sumaDigitos(String cadena) {
        // Weights cycle 2..7 from the rightmost digit, with modulo 11. Example: original "123",
        // reversed "321": 3*2 + 2*3 + 1*4 = 16; 16 % 11 = 5; 11 - 5 = 6.
        int pivote = 2;
        int longitudCadena = cadena.length();
        int cantidadTotal = 0;
        int fin = 1;
        for (int i = 0; i < longitudCadena; i++) {
            if (pivote == 8) {
                pivote = 2;
            }
            // One character at a time, since fin is always i + 1. Any non-digit throws
            // NumberFormatException.
            int temporal = Integer.parseInt(cadena.substring(i, fin));
            fin++;
            temporal *= pivote;
            pivote++;
            cantidadTotal += temporal;
        }
        // Here the value is 1..11. The switch maps 11 to 0 and 10 to 1, so the result is always a
        // single digit.
        cantidadTotal = 11 - cantidadTotal % 11;
        switch (cantidadTotal) {
            case 10:
                cantidadTotal = 1;
                break;
            case 11:
                cantidadTotal = 0;
                break;
        }
        return cantidadTotal;
    }

}
