package com.pelsarel.alarms.ws;

/**
 *
 * Datos para crear una incidencia de alarma.
 *
 */
public class AlarmaCreateDTO {

    private String nombreElemento; /**< Elemento de la alarma */
    private String descripcion; /**< Resumen de la alarma */
    private String idValorDefinicioTK; /**< Definición del ticket, o null */

    public String getNombreElemento() {
        return nombreElemento;
    }

    public void setNombreElemento(String nombreElemento) {
        this.nombreElemento = nombreElemento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIdValorDefinicioTK() {
        return idValorDefinicioTK;
    }

    public void setIdValorDefinicioTK(String idValorDefinicioTK) {
        this.idValorDefinicioTK = idValorDefinicioTK;
    }

}
