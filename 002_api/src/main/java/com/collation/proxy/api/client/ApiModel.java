package com.collation.proxy.api.client;

import com.collation.platform.model.Guid;
import com.collation.platform.model.InterfaceIntrospector;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.ModelProxy;
import com.collation.platform.util.ModelFactory;
import com.collation.platform.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Model objects as XML, both ways. The form:
 *
 * <pre>
 * &lt;objects class="Application"&gt;
 *   &lt;object class="com.collation.platform.model.topology.app.Application" guid="0A1B..."&gt;
 *     &lt;attr name="sourceToken"&gt;app-1&lt;/attr&gt;
 *     &lt;attr name="groups"&gt;&lt;object class="...FunctionalGroup"&gt;...&lt;/object&gt;&lt;/attr&gt;
 *   &lt;/object&gt;
 * &lt;/objects&gt;
 * </pre>
 *
 * An attribute holds text, or the objects it refers to (one, or each element of an array); a
 * reference past the depth written holds only its guid. Values are read back by the type of the
 * interface's getter. The writer hands out the objects in chunks of the fetch size (-1: all).
 */
public class ApiModel {

    private String xml_;
    private ModelObject[] objs_;
    private String root_;
    private int depth_;
    private String[] attribs_;
    private int fetchSize_;
    private HashMap suppress_;
    private boolean exportMode_;
    private int indent_;
    private String sourceName_;
    private int next_;
    private int chunk_ = -1;

    /** A reader of the XML. */
    public ApiModel(String xml) {
        xml_ = xml;
    }

    /**
     * A writer of the objects, of the root class, to depth levels, with only the attributes named
     * (all when null), fetchSize objects a chunk. suppressClasses maps a class to an attribute its
     * objects are written without, or to null for objects left out altogether.
     */
    public ApiModel(ModelObject[] objs, String root, int depth, String[] attribs, int fetchSize, Object unused,
            HashMap suppressClasses) {
        objs_ = objs;
        root_ = root;
        depth_ = depth;
        attribs_ = attribs;
        fetchSize_ = fetchSize;
        suppress_ = suppressClasses;
    }

    /** In export mode every reference is written in full, whatever the depth. */
    public void setExportMode(boolean exportMode) {
        exportMode_ = exportMode;
    }

    /** Spaces a nesting level; 0 writes all on one line. */
    public void setIndent(int indent) {
        indent_ = indent;
    }

    /** The source written on each object, when given. */
    public void setSourceName(String sourceName) {
        sourceName_ = sourceName;
    }

    /** Moves to the next chunk; false when the objects are used up. */
    public boolean next() {
        if (next_ >= objs_.length && chunk_ >= 0)
            return false;
        chunk_ = next_;
        next_ = fetchSize_ < 0 ? objs_.length : Math.min(objs_.length, next_ + Math.max(1, fetchSize_));
        return true;
    }

    /** The current chunk. */
    public String toXml(Object unused) throws Exception {
        StringBuilder sb = new StringBuilder("<objects");
        if (root_ != null)
            sb.append(" class=\"").append(escape(root_)).append('"');
        sb.append('>');
        for (int i = chunk_; i < next_; i++)
            if (!suppressed(objs_[i], null))
                write(sb, objs_[i], depth_, 1, attribs_ == null ? null : Arrays.asList(attribs_), new IdentityHashMap<Object, Object>());
        return sb.append(newline(0)).append("</objects>").toString();
    }

    private void write(StringBuilder sb, ModelObject mo, int depth, int level, List<String> only,
            IdentityHashMap<Object, Object> open) throws Exception {
        Class iface = InterfaceIntrospector.getModelObjectInterface(mo);
        sb.append(newline(level)).append("<object class=\"").append(iface.getName()).append('"');
        Map attrs = mo.getAllAttributes();
        if (attrs.containsKey("guid"))
            sb.append(" guid=\"").append(attrs.get("guid")).append('"');
        if (sourceName_ != null)
            sb.append(" source=\"").append(escape(sourceName_)).append('"');
        if (!((exportMode_ || depth >= 1 || !attrs.containsKey("guid")) && open.put(mo, mo) == null)) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (Object e : attrs.entrySet()) {
            String name = (String) ((Map.Entry) e).getKey();
            Object value = ((Map.Entry) e).getValue();
            if (name.equals("guid") || (only != null && !only.contains(name)) || suppressed(mo, name))
                continue;
            sb.append(newline(level + 1)).append("<attr name=\"").append(name).append("\">");
            if (value instanceof ModelObject || value instanceof ModelObject[]) {
                for (Object ref : value instanceof ModelObject ? new Object[] { value } : (Object[]) value)
                    if (ref != null && !suppressed((ModelObject) ref, null))
                        write(sb, (ModelObject) ref, depth - 1, level + 2, null, open);
                sb.append(newline(level + 1));
            } else {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</attr>");
        }
        open.remove(mo);
        sb.append(newline(level)).append("</object>");
    }

    private boolean suppressed(ModelObject mo, String attr) {
        if (suppress_ == null)
            return false;
        for (Object e : suppress_.entrySet()) {
            Map.Entry s = (Map.Entry) e;
            if (((Class) s.getKey()).isInstance(mo) && (s.getValue() == null ? attr == null : s.getValue().equals(attr)))
                return true;
        }
        return false;
    }

    private String newline(int level) {
        if (indent_ <= 0)
            return "";
        char[] pad = new char[indent_ * level];
        Arrays.fill(pad, ' ');
        return "\n" + new String(pad);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The objects the XML holds at its top level. oidMap and special belong to imports, which
     * this server never opens; they are not read.
     */
    public ModelObject[] toModel(HashMap oidMap, Class[] special) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or load an external DTD
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = dbf.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml_.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        List<ModelObject> objs = new ArrayList<ModelObject>();
        for (Element e : children(root, "object"))
            objs.add(read(e));
        return objs.toArray(new ModelObject[objs.size()]);
    }

    private ModelObject read(Element e) throws Exception {
        Class iface = Class.forName(e.getAttribute("class"));
        ModelObject mo = (ModelObject) ModelFactory.newInstance(iface);
        Map<String, Object> attrs = ModelProxy.handler(mo).getAttributes();
        if (e.hasAttribute("guid"))
            attrs.put("guid", new Guid(e.getAttribute("guid")));
        Map<String, Class> types = new HashMap<String, Class>();
        for (Method m : iface.getMethods())
            if (m.getName().startsWith("get") && m.getParameterCount() == 0)
                types.put(XMLUtils.normalize(m.getName().substring(3)), m.getReturnType());
        for (Element a : children(e, "attr")) {
            String name = a.getAttribute("name");
            Class type = types.get(name);
            if (type == null)
                throw new ApiException(iface.getName() + " has no attribute " + name);
            List<Element> refs = children(a, "object");
            if (type.isArray() && ModelObject.class.isAssignableFrom(type.getComponentType())) {
                Object arr = Array.newInstance(type.getComponentType(), refs.size());
                for (int i = 0; i < refs.size(); i++)
                    Array.set(arr, i, read(refs.get(i)));
                attrs.put(name, arr);
            } else if (ModelObject.class.isAssignableFrom(type)) {
                attrs.put(name, refs.isEmpty() ? null : read(refs.get(0)));
            } else {
                attrs.put(name, value(type, a.getTextContent()));
            }
        }
        return mo;
    }

    private static Object value(Class type, String text) {
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text.trim());
        if (type == long.class || type == Long.class)
            return Long.valueOf(text.trim());
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text.trim());
        if (type == Guid.class)
            return new Guid(text.trim());
        return text;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                list.add((Element) n);
        return list;
    }
}
