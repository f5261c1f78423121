/*
 * Initialises AppConfig for requirement RQ100 from the connection map TestDatabase.create returns.
 * It then reads back what was loaded, printing every property from DBProperties and then every
 * element from DBElements.
 */
package com.pelsarel;

import com.pelsarel.appconfiguration.AppConfig;
import com.pelsarel.dbProperties.DBProperties;
import com.pelsarel.dbProperties.Property;
import com.pelsarel.elements.DBElements;
import com.pelsarel.elements.Element;

/**
 * Ejemplo: inicializa AppConfig desde un mapa sobre una base H2 en memoria e imprime lo cargado.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Arguments come in triples of requirement, name and value. Here email.host is given both
        // for global and for RQ100, so the printout shows which value the loader keeps.
        AppConfig.init("RQ100", TestDatabase.create(
                "global", "db.elementsQuery", "SELECT * FROM CG_ELEMENTO ORDER BY IDELEMENTO",
                "global", "email.host", "smtp.example.com",
                "RQ100", "email.host", "smtp-rq100.example.com",
                "global", "email.from", "backend@example.com"));
        System.out.println("Propiedades:");
        for (Property property : DBProperties.getMap().values()) {
            System.out.println("  " + property.getName() + " = " + property.getValue());
        }
        System.out.println("Elementos:");
        for (Element element : DBElements.getElements()) {
            System.out.println("  " + element.getIdElemento() + " " + element.getNombreElemento() + " " + element.getIpAddress());
        }
    }
}
