package com.brirolio.caramaps;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a Google Directions answer in XML (directions/xml, saved to a file by the trip screen)
 * and turns its route into the list of points drawn as the trip's trace.
 */
public class GMapDirection {

    public GMapDirection() {
    }

    /**
     * Parses the saved answer. Returns null when the file is missing or is not well-formed XML.
     */
    public Document getDocumentFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The answer never needs a DOCTYPE or external entities; refuse them where the parser
            // lets us.
            trySetFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
            trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(file);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            return null;
        }
    }

    /**
     * The route's points in driving order: for each step of each leg, the points of its encoded
     * polyline, decoded. A point equal to the one before it (a step starts where the previous one
     * ended) is added once. A null document, a status other than OK or an answer without steps
     * gives an empty list.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (doc == null) {
            return points;
        }
        Element root = doc.getDocumentElement();
        if (root == null) {
            return points;
        }
        Element status = firstChild(root, "status");
        if (status != null && !"OK".equals(status.getTextContent().trim())) {
            return points;
        }
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            // Only the steps of a leg: the sub-steps nested inside a step repeat its path.
            Node parent = step.getParentNode();
            if (parent == null || !"leg".equals(parent.getNodeName())) {
                continue;
            }
            Element polyline = firstChild(step, "polyline");
            Element encoded = polyline == null ? null : firstChild(polyline, "points");
            if (encoded == null) {
                continue;
            }
            for (LatLng point : decodePoly(encoded.getTextContent().trim())) {
                if (!points.isEmpty() && samePoint(points.get(points.size() - 1), point)) {
                    continue;
                }
                points.add(point);
            }
        }
        return points;
    }

    /**
     * Decodes the Encoded Polyline Algorithm Format: each coordinate is the difference from the
     * previous one, in units of 1e-5 degree, zig-zag signed and written as 5-bit chunks plus 63.
     * A truncated string keeps the points decoded before the break.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        while (index < len) {
            int[] next = new int[1];
            Integer dlat = decodeValue(encoded, index, next);
            if (dlat == null) break;
            index = next[0];
            Integer dlng = decodeValue(encoded, index, next);
            if (dlng == null) break;
            index = next[0];
            lat += dlat;
            lng += dlng;
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * Reads one signed value starting at index and stores the index after it in next[0]. Returns
     * null when the string ends in the middle of the value.
     */
    private Integer decodeValue(String encoded, int index, int[] next) {
        int result = 0;
        int shift = 0;
        int b;
        do {
            if (index >= encoded.length()) return null;
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        next[0] = index;
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    private static boolean samePoint(LatLng a, LatLng b) {
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException | RuntimeException e) {
            // Not supported by this parser: keep its default.
        }
    }

}
