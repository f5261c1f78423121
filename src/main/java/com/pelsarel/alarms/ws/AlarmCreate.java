package com.pelsarel.alarms.ws;

import com.pelsarel.incident.ws.IncidentCreate;
import com.pelsarel.incident.ws.MaximoIncidentException;

import java.util.Properties;

/**
 *
 * Cliente de maximo para crear incidencias de alarma.
 *
 */
public class AlarmCreate {

    private final IncidentCreate client; /**< Cliente de incidencias */

    /**
     * Constructor del cliente.
     *
     * @param properties Propiedades de base de datos.
     * @throws MaximoAlarmException Excepción lanzada cuando no es posible
     * conectarse a la base de datos.
     */
    public AlarmCreate(Properties properties) throws MaximoAlarmException {
        try {
            client = new IncidentCreate(properties);
        } catch (MaximoIncidentException ex) {
            throw new MaximoAlarmException(ex.getMessage(), ex);
        }
    }

    /**
     * Crea la incidencia de una alarma.
     *
     * @param dataAlarma Datos de la alarma.
     * @return Número de la incidencia creada.
     * @throws MaximoAlarmException Excepción lanzada cuando falla la creación.
     */
    public long createAlarm(AlarmaCreateDTO dataAlarma) throws MaximoAlarmException {
        try {
            return Long.parseLong(client.createTicket("ASSETNUM", dataAlarma.getNombreElemento(),
                    dataAlarma.getDescripcion(), dataAlarma.getIdValorDefinicioTK()));
        } catch (MaximoIncidentException | NumberFormatException ex) {
            throw new MaximoAlarmException("No fue posible crear la alarma de " + dataAlarma.getNombreElemento(), ex);
        }
    }

    /**
     * Cierra la conexión de base de datos.
     *
     * @throws MaximoAlarmException Excepción lanzada cuando no es posible cerrarla.
     */
    public void closeDbConnect() throws MaximoAlarmException {
        try {
            client.closeDbConnect();
        } catch (MaximoIncidentException ex) {
            throw new MaximoAlarmException(ex.getMessage(), ex);
        }
    }

}
