package com.pelsarel.remote.ftp;

import com.pelsarel.logger.ClaroLogger;
import com.pelsarel.remote.ClientException;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 *
 * Cliente FTP.
 *
 */
public class FTPClientWrapper {

    private final FTPClient client = new FTPClient(); /**< Cliente de commons-net */
    private final String host; /**< Servidor */
    private final String user; /**< Usuario */
    private final String password; /**< Contraseña */
    private final String port; /**< Puerto */

    /**
     * Constructor del cliente.
     *
     * @param host Servidor FTP.
     * @param user Usuario.
     * @param password Contraseña.
     * @param port Puerto.
     */
    public FTPClientWrapper(String host, String user, String password, String port) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
    }

    /**
     * Conecta con el servidor e inicia sesión, de nuevo si ya estaba conectado.
     *
     * @throws ClientException Excepción lanzada cuando falla la conexión o el
     * servidor rechaza el usuario.
     */
    public void connect() throws ClientException {
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.connect(host, Integer.parseInt(port));
            if (!client.login(user, password)) {
                client.disconnect();
                throw new ClientException("El FTP " + host + " rechazó el usuario " + user, null);
            }
            client.enterLocalPassiveMode();
        } catch (IOException | NumberFormatException ex) {
            throw new ClientException("No fue posible conectarse al FTP " + host + ":" + port, ex);
        }
    }

    /**
     * @param path Directorio a listar.
     * @return Archivos del directorio, ninguno si ocurre un error.
     */
    public FTPFile[] listFiles(String path) {
        try {
            return client.listFiles(path);
        } catch (IOException ex) {
            ClaroLogger.errorProgrammerLog("No fue posible listar el directorio " + path + " del FTP " + host, ex);
            return new FTPFile[0];
        }
    }

    /**
     * @param path Directorio del archivo.
     * @param name Nombre del archivo a eliminar.
     */
    public void deleteFTPFile(String path, String name) {
        try {
            if (!client.deleteFile(path + "/" + name)) {
                ClaroLogger.errorProgrammerLog("El FTP " + host + " no eliminó " + path + "/" + name + ": " + client.getReplyString());
            }
        } catch (IOException ex) {
            ClaroLogger.errorProgrammerLog("No fue posible eliminar " + path + "/" + name + " del FTP " + host, ex);
        }
    }

}
