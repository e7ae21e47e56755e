/*
 * Builds device request XML as UTF-8 bytes and reads reply Documents by walking element paths down
 * from the root. The private helpers path, child and children look only at element children and
 * take the first match of each name. A missing path gives null or an empty result. Values are
 * unpacked by dropping everything up to the first '|'.
 */
package com.tech.xml;

import com.tech.struct.StructMuxList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device XML: requests {@code <Root Id="dev"><Home|Client|Host><Command>...} and their replies, whose list
 * entries are the children of {@code Ln} (sub-items under {@code Sn}) and whose result is {@code Err} 00.
 * Values have the form {@code TYPE,args|value}, e.g. {@code S32,0,255|3}.
 */
public class XmlDevice {

	public static byte[] setSimplePara(String devId, String label2, String label3, HashMap<String, String> params) {
		return setSimplePara(devId, label2, label3, params, new String[0]);
	}

	/** wanted: labels asked for, sent as empty elements. */
	public static byte[] setSimplePara(String devId, String label2, String label3, HashMap<String, String> params, String[] wanted) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root Id=\"");
		// Only devId and the values are escaped; label2, label3 and param keys go in raw, so they
		// must already be valid element names.
		sb.append(escape(devId)).append("\"><").append(label2).append("><").append(label3).append('>');
		// HashMap order is unspecified, so element order can differ between requests built from
		// the same params.
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		for (String label : wanted) {
			if (!params.containsKey(label)) {
				sb.append('<').append(label).append("/>");
			}
		}
		sb.append("</").append(label3).append("></").append(label2).append("></Root>");
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only converts the checked exception.
			throw new RuntimeException(e);
		}
	}

	private static String escape(String s) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; a<b&c becomes a&lt;b&amp;c.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The label path of a reply: Root, module, command. */
	public static String[] getXmlLabel(Document doc) {
		List<String> labels = new ArrayList<String>();
		Element e = doc.getDocumentElement();
		// Follows the first element child at each level and stops after three names, or fewer when
		// an element has no children.
		while (e != null && labels.size() < 3) {
			labels.add(e.getTagName());
			List<Element> list = children(e);
			e = list.isEmpty() ? null : list.get(0);
		}
		return labels.toArray(new String[labels.size()]);
	}

	public static boolean parseReqIsSuccess(Document doc, String[] labels) {
		Element e = path(doc, labels);
		Element err = e == null ? null : child(e, "Err");
		// Err text goes through getLabelResult, so both S32|00 and a bare 00 count as success; a
		// missing path or Err gives false.
		return err != null && "00".equals(getLabelResult(err.getTextContent()));
	}

	/** Entries of Root/label2/label3/Ln with Total and Offset, or null when the reply has no such path. */
	public static StructMuxList parseListDataFourLabel(Document doc, String label2, String label3) {
		Element e = path(doc, new String[] { "Root", label2, label3 });
		if (e == null) {
			return null;
		}
		StructMuxList list = new StructMuxList();
		// A missing Total or Offset reads as 0; one that is present but not numeric throws
		// NumberFormatException.
		list.setTotal(intChild(e, "Total"));
		list.setOffset(intChild(e, "Offset"));
		// With no Ln, children(null) gives an empty list, so the result holds only Total and
		// Offset.
		for (Element entry : children(child(e, "Ln"))) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (Element field : children(entry)) {
				// Values are stored raw with their type prefix, and a tag repeated in one entry
				// keeps only its last value.
				map.put(field.getTagName(), field.getTextContent());
			}
			list.getLabelData().add(map);
		}
		return list;
	}

	/**
	 * Entries of the list under labels, keyed by their keyLabel value, in reply order. Each entry maps its
	 * fields to their values and "Sn" to a List of sub-item maps.
	 */
	public static HashMap<String, Object> parseLnSnList(Document doc, String[] labels, String keyLabel) {
		Element e = path(doc, labels);
		if (e == null) {
			return null;
		}
		// An entry lacking keyLabel goes under the null key, and a duplicate key replaces the
		// earlier entry while keeping the first position.
		HashMap<String, Object> result = new LinkedHashMap<String, Object>();
		for (Element entry : children(child(e, "Ln"))) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Element field : children(entry)) {
				if ("Sn".equals(field.getTagName())) {
					List<HashMap<String, Object>> listSn = new ArrayList<HashMap<String, Object>>();
					for (Element sn : children(field)) {
						HashMap<String, Object> snMap = new HashMap<String, Object>();
						for (Element f : children(sn)) {
							snMap.put(f.getTagName(), f.getTextContent());
						}
						listSn.add(snMap);
					}
					map.put("Sn", listSn);
				} else {
					map.put(field.getTagName(), field.getTextContent());
				}
			}
			result.put((String) map.get(keyLabel), map);
		}
		return result;
	}

	/** The fields under the third label (the command) of a reply. */
	public static HashMap<String, String> paraThrid(Document doc) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The path is the reply's own first-child chain, so this reads the deepest of up to three
		// levels found, whatever its tag.
		for (Element field : children(path(doc, getXmlLabel(doc)))) {
			map.put(field.getTagName(), field.getTextContent());
		}
		return map;
	}

	public static String getLabelResult(String value) {
		return value == null ? null : getStrValue(value);
	}

	public static int getResultValue(Node node) {
		return getS32Value(node.getTextContent());
	}

	public static int getS32Value(String value) {
		// trim allows spaces around the number, so S32| 12 gives 12; non-integer text throws
		// NumberFormatException.
		return Integer.parseInt(getStrValue(value).trim());
	}

	public static String getStrValue(String value) {
		// indexOf gives -1 when there is no '|', so the whole string comes back; only the first
		// '|' splits, so STR|a|b gives a|b.
		return value.substring(value.indexOf('|') + 1);
	}

	public static String setS32Value(int value) {
		return "S32|" + value;
	}

	public static String setStrValue(String value) {
		return "STR|" + value;
	}

	private static Element path(Document doc, String[] labels) {
		Element e = doc.getDocumentElement();
		// labels[0] must name the document element, or null is returned without looking further.
		if (!e.getTagName().equals(labels[0])) {
			return null;
		}
		for (int i = 1; i < labels.length && e != null; i++) {
			e = child(e, labels[i]);
		}
		return e;
	}

	private static int intChild(Element e, String name) {
		Element c = child(e, name);
		return c == null ? 0 : getS32Value(c.getTextContent());
	}

	private static Element child(Element e, String name) {
		// Only direct element children are searched, and the first match wins.
		for (Element c : children(e)) {
			if (c.getTagName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		// A null element gives an empty list, so callers can chain child() lookups without null
		// checks; non-element nodes are skipped.
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
