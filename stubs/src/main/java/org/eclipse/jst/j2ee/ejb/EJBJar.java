/*
 * Reads one Session per session element of ejb-jar.xml: first ejb-name, ejb-class and session-type
 * (a missing one throws), every business-local, and whether local-bean appears.
 */
package org.eclipse.jst.j2ee.ejb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the server's deployment descriptor model: the session beans that an EJB jar's
 * META-INF/ejb-jar.xml declares.
 */
public class EJBJar
{
    private final List<Session> sessionBeans = new ArrayList<Session>();

    public static EJBJar read(File ejbJarXml) throws Exception
    {
        EJBJar jar = new EJBJar();
        NodeList sessions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ejbJarXml)
                .getElementsByTagName("session");
        for (int i = 0; i < sessions.getLength(); i++)
        {
            Element session = (Element) sessions.item(i);
            jar.sessionBeans.add(new Session(one(session, "ejb-name"), one(session, "ejb-class"),
                    one(session, "session-type"), all(session, "business-local"),
                    session.getElementsByTagName("local-bean").getLength() > 0));
        }
        return jar;
    }

    private static List<String> all(Element parent, String tag)
    {
        List<String> values = new ArrayList<String>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            values.add(nodes.item(i).getTextContent().trim());
        }
        return values;
    }

    private static String one(Element parent, String tag)
    {
        List<String> values = all(parent, tag);
        if (values.isEmpty())
        {
            throw new IllegalArgumentException("<session> without <" + tag + ">");
        }
        return values.get(0);
    }

    public List<Session> getSessionBeans()
    {
        return sessionBeans;
    }
}
