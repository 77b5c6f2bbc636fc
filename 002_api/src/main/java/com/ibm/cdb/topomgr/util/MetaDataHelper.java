/*
 * Loads model.properties once into a name-sorted map from class to naming-rule text, plus a
 * top-level list. It then reflects each listed class into an ObjectClass with its getter
 * attributes, its listed base interface and its naming rules. The plain and flat lists are each
 * built on first use and cached separately. Every public entry point is synchronized, so only one
 * thread at a time fills the static fields, and each path calls load before it reads classes_ or
 * topLevel_.
 */
package com.ibm.cdb.topomgr.util;

import com.collation.platform.model.topology.meta.NamingRule;
import com.collation.platform.model.topology.meta.ObjectAttribute;
import com.collation.platform.model.topology.meta.ObjectClass;
import com.collation.platform.util.ModelFactory;
import com.collation.platform.xml.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The meta data of the model classes listed in model.properties beside this class, sorted by
 * name: each class's attributes (from its getters) and naming rules (from the file). The plain
 * list gives the attributes a class declares, the flat one also those it inherits; both hold the
 * same classes in the same order.
 */
public class MetaDataHelper {

    /**
     * Maps each class name to its trimmed naming-rule text. As a TreeMap it yields the names in
     * sorted order, and a non-null value means load has already run.
     */
    private static TreeMap<String, String> classes_;
    private static String topLevel_;
    private static List<ObjectClass> meta_;
    private static List<ObjectClass> flatMeta_;

    /**
     * The cache is set only after build returns, so a build that throws leaves it null and the
     * next call tries again.
     */
    public static synchronized List getMetaData() throws Exception {
        if (meta_ == null)
            meta_ = build(false);
        return meta_;
    }

    public static synchronized List getFlatMetaData() throws Exception {
        if (flatMeta_ == null)
            flatMeta_ = build(true);
        return flatMeta_;
    }

    /** The names of the classes whose objects stand on their own. */
    public static synchronized ArrayList getTopLevelClasses() throws IOException {
        load();
        // For " a , b " the trim and the comma split, which takes any spaces around each comma,
        // give [a, b]. A new list is returned on every call, so callers may change it.
        return new ArrayList<String>(Arrays.asList(topLevel_.trim().split("\\s*,\\s*")));
    }

    private static void load() throws IOException {
        if (classes_ != null)
            return;
        Properties p = new Properties();
        try (InputStream in = MetaDataHelper.class.getResourceAsStream("model.properties")) {
            p.load(in);
        }
        // Taken out of the properties before the loop so the top-level list is not read as a class
        // entry.
        topLevel_ = (String) p.remove("top-level");
        classes_ = new TreeMap<String, String>();
        for (String name : p.stringPropertyNames())
            classes_.put(name, p.getProperty(name).trim());
    }

    private static List<ObjectClass> build(boolean flat) throws Exception {
        load();
        List<ObjectClass> list = new ArrayList<ObjectClass>();
        for (String name : classes_.keySet()) {
            Class cls = Class.forName(name);
            ObjectClass oc = (ObjectClass) ModelFactory.newInstance(ObjectClass.class);
            oc.setName(name);
            // Only direct interfaces that are themselves listed count. If several match, the last
            // one set stays.
            for (Class base : cls.getInterfaces())
                if (classes_.containsKey(base.getName()))
                    oc.setBaseClass(base.getName());
            List<ObjectAttribute> attrs = new ArrayList<ObjectAttribute>();
            // The flat list takes public methods, inherited ones included; the plain list takes
            // only the methods the class declares. Either way only no-argument getters other than
            // getAllAttributes become attributes, each typed by its return type's name.
            for (Method m : flat ? cls.getMethods() : cls.getDeclaredMethods())
                if (m.getName().startsWith("get") && m.getParameterCount() == 0 && !m.getName().equals("getAllAttributes"))
                    attrs.add(attribute(XMLUtils.normalize(m.getName().substring(3)), m.getReturnType().getTypeName()));
            oc.setObjectAttributes(attrs.toArray(new ObjectAttribute[attrs.size()]));
            List<NamingRule> rules = new ArrayList<NamingRule>();
            // Alternative rules are separated by '|' and the names within one rule by commas, so
            // "a, b | c" gives one rule of a and b and one rule of c. Blank segments are skipped.
            for (String rule : classes_.get(name).split("\\|")) {
                if (rule.trim().isEmpty())
                    continue;
                List<ObjectAttribute> names = new ArrayList<ObjectAttribute>();
                for (String attr : rule.trim().split("\\s*,\\s*"))
                    names.add(attribute(attr, type(attrs, attr)));
                NamingRule nr = (NamingRule) ModelFactory.newInstance(NamingRule.class);
                nr.setNameAttributes(names.toArray(new ObjectAttribute[names.size()]));
                rules.add(nr);
            }
            // Left unset when the rule text yields no rule.
            if (!rules.isEmpty())
                oc.setNamingRules(rules.toArray(new NamingRule[rules.size()]));
            list.add(oc);
        }
        return list;
    }

    private static ObjectAttribute attribute(String name, String type) {
        ObjectAttribute a = (ObjectAttribute) ModelFactory.newInstance(ObjectAttribute.class);
        a.setName(name);
        a.setType(type);
        return a;
    }

    /**
     * Searches this class's attributes for an exact name match. A name that is not found, such as
     * an inherited attribute in the plain list, falls back to java.lang.String.
     */
    private static String type(List<ObjectAttribute> attrs, String name) throws Exception {
        for (ObjectAttribute a : attrs)
            if (a.getName().equals(name))
                return a.getType();
        return String.class.getName();
    }
}
