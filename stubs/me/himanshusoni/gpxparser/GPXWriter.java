// Stand-in for gpx-parser (not served on Maven Central): only the members this app calls.
package me.himanshusoni.gpxparser;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import me.himanshusoni.gpxparser.modal.GPX;
import me.himanshusoni.gpxparser.modal.Route;
import me.himanshusoni.gpxparser.modal.Waypoint;

/**
 * Writes a GPX document as UTF-8 XML: the gpx element with version and creator, then one rte per
 * route with its rtept elements (lat, lon, time in UTC, name, desc). The namespace follows the
 * version: GPX 1.0 for "1.0", otherwise GPX 1.1.
 */
public class GPXWriter {
    public void writeGPX(GPX gpx, OutputStream out) throws ParserConfigurationException, TransformerException {
        String version = "1.0".equals(gpx.getVersion()) ? "1.0" : "1.1";
        String ns = "1.0".equals(version) ? "http://www.topografix.com/GPX/1/0" : "http://www.topografix.com/GPX/1/1";
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        Element root = doc.createElementNS(ns, "gpx");
        root.setAttribute("version", version);
        root.setAttribute("creator", gpx.getCreator() != null ? gpx.getCreator() : "");
        doc.appendChild(root);
        if (gpx.getRoutes() != null) {
            for (Route route : gpx.getRoutes()) {
                Element rte = doc.createElementNS(ns, "rte");
                root.appendChild(rte);
                if (route.getRoutePoints() == null) continue;
                for (Waypoint wp : route.getRoutePoints()) {
                    Element pt = doc.createElementNS(ns, "rtept");
                    pt.setAttribute("lat", BigDecimal.valueOf(wp.getLatitude()).toPlainString());
                    pt.setAttribute("lon", BigDecimal.valueOf(wp.getLongitude()).toPlainString());
                    if (wp.getTime() != null) child(doc, ns, pt, "time", iso.format(wp.getTime()));
                    if (wp.getName() != null) child(doc, ns, pt, "name", wp.getName());
                    if (wp.getDescription() != null) child(doc, ns, pt, "desc", wp.getDescription());
                    rte.appendChild(pt);
                }
            }
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
    }

    private static void child(Document doc, String ns, Element parent, String name, String text) {
        Element e = doc.createElementNS(ns, name);
        e.setTextContent(text);
        parent.appendChild(e);
    }
}
