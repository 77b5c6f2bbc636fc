package com.collation.platform.model.util;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.InterfaceIntrospector;
import com.collation.platform.model.ModelObject;
import com.collation.platform.model.topology.meta.NamingRule;
import com.collation.platform.model.topology.meta.ObjectAttribute;
import com.collation.platform.model.topology.meta.ObjectClass;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives model objects the guids of their naming rules: the rules of the object's class and of its
 * base classes, each a set of attributes. When all of a rule's attributes are set, the rule's guid
 * is the MD5 digest of the class that holds the rule and the attribute values, so the same values
 * always give the same guid. A reference counts by its guid, or else by its own first naming guid.
 */
public class NamingUtility {

    private final Map<String, ObjectClass> classes_ = new HashMap<String, ObjectClass>();

    NamingUtility(List<ObjectClass> meta) throws AttributeNotSetException {
        for (ObjectClass oc : meta)
            classes_.put(oc.getName(), oc);
    }

    /** One GuidResult, for the object. known maps objects already named to their guid. */
    public List computeGuidResults(ModelObject mo, HashMap known) throws AttributeNotSetException {
        List<GuidResult> res = new ArrayList<GuidResult>();
        res.add(new GuidResult(guids(mo, known)));
        return res;
    }

    private List<Guid> guids(ModelObject mo, Map known) throws AttributeNotSetException {
        List<Guid> guids = new ArrayList<Guid>();
        Map attrs = mo.getAllAttributes();
        ObjectClass oc = classes_.get(InterfaceIntrospector.getModelObjectInterface(mo).getName());
        for (; oc != null; oc = oc.hasBaseClass() ? classes_.get(oc.getBaseClass()) : null) {
            if (!oc.hasNamingRules())
                continue;
            for (NamingRule rule : oc.getNamingRules()) {
                StringBuilder key = new StringBuilder(oc.getName());
                for (ObjectAttribute a : rule.getNameAttributes()) {
                    String value = value(attrs.get(a.getName()), known);
                    if (value == null) {
                        key = null;
                        break;
                    }
                    key.append('|').append(a.getName()).append('=').append(value);
                }
                guids.add(key == null ? null : digest(key.toString()));
            }
        }
        return guids;
    }

    private String value(Object v, Map known) throws AttributeNotSetException {
        if (!(v instanceof ModelObject))
            return v == null ? null : v.toString();
        ModelObject ref = (ModelObject) v;
        if (ref.hasGuid())
            return ref.getGuid().toString();
        if (!known.containsKey(ref)) {
            known.put(ref, null);
            for (Guid g : guids(ref, known))
                if (g != null) {
                    known.put(ref, g);
                    break;
                }
        }
        return known.get(ref) == null ? null : known.get(ref).toString();
    }

    private static Guid digest(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return new Guid(hex.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
