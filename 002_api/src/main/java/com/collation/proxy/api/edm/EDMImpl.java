/*
 * Two regular expressions turn an API query into a QueryDesc. QUERY splits the whole string into
 * its select list, its root class and its where clause. TERM then parses that clause term by term,
 * and each match must begin exactly where the previous one ended, so any text it cannot parse
 * raises ApiException. Every QueryDesc built here is marked local and has empty domains and an
 * empty variable declaration. The six-argument form only copies these results into the outputs the
 * caller passes in.
 */
package com.collation.proxy.api.edm;

import com.collation.proxy.api.client.ApiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The EDM over the topology store, which answers every query itself. A query is
 * <code>[select * | select a, b from] Class [where attr == 'value' and attr2 == "value"]</code>
 * (keywords in any case); its where clause becomes the JDO filter
 * <code>attr_ == "value" &amp;&amp; attr2_ == "value"</code>.
 */
public class EDMImpl implements EDMInterface {

    /**
     * matches() must cover the whole query. DOTALL lets the clauses span lines. The lazy groups
     * leave trailing whitespace to the final \s*, so the captured where text ends at its last
     * quote.
     */
    private static final Pattern QUERY = Pattern.compile(
            "\\s*(?:select\\s+(.+?)\\s+from\\s+)?([\\w.$]+)(?:\\s+where\\s+(.+?))?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * The operator can be = or ==. The word and must be followed by whitespace, so a clause that
     * ends in a bare and fails. $ closes the last term at the end of the where text.
     */
    private static final Pattern TERM = Pattern.compile(
            "\\s*(\\w+)\\s*==?\\s*(?:'([^']*)'|\"([^\"]*)\")\\s*(?:and\\s+|$)", Pattern.CASE_INSENSITIVE);

    public QueryDesc getLocalQueryString(String query) throws ApiException {
        Matcher q = QUERY.matcher(query);
        if (!q.matches())
            throw new ApiException("The query is not of the form select * from Class where attr == 'value': " + query);
        QueryDesc qd = new QueryDesc();
        qd.isLocal = true;
        qd.root = q.group(2);
        qd.domains = new ArrayList();
        qd.attributeList = new LinkedHashMap();
        if (q.group(1) != null && !q.group(1).trim().equals("*"))
            for (String a : q.group(1).split(","))
                qd.attributeList.put(a.trim(), a.trim());
        StringBuilder jdo = new StringBuilder();
        if (q.group(3) != null) {
            Matcher t = TERM.matcher(q.group(3));
            int at = 0;
            while (at < q.group(3).length()) {
                // find(at) by itself would skip over unparsable text, but requiring start() == at
                // makes every character belong to some term. For example, a == 'x' and b = "y"
                // gives a_ == "x" && b_ == "y".
                if (!t.find(at) || t.start() != at)
                    throw new ApiException("The where clause is not of the form attr == 'value' and ...: " + q.group(3));
                String value = t.group(2) != null ? t.group(2) : t.group(3);
                // Only a single-quoted value can contain double quotes, so such a value is wrapped
                // in single quotes again: 'say "hi"' stays 'say "hi"'.
                String quote = value.contains("\"") ? "'" : "\"";
                jdo.append(jdo.length() == 0 ? "" : " && ").append(t.group(1)).append("_ == ")
                        .append(quote).append(value).append(quote);
                at = t.end();
            }
        }
        qd.jdoQuery = jdo.toString();
        qd.jdoVarDecl = "";
        return qd;
    }

    public QueryDesc getLocalQueryString(String query, StringBuffer jdoQuery, StringBuffer jdoVarDecl,
            StringBuffer root, Collection domains, LinkedHashMap attributes) throws ApiException {
        QueryDesc qd = getLocalQueryString(query);
        // Each output given is appended to rather than replaced, so any content it already holds
        // stays in front.
        if (jdoQuery != null)
            jdoQuery.append(qd.jdoQuery);
        if (jdoVarDecl != null)
            jdoVarDecl.append(qd.jdoVarDecl);
        if (root != null)
            root.append(qd.root);
        if (domains != null)
            domains.addAll(qd.domains);
        if (attributes != null)
            attributes.putAll(qd.attributeList);
        return qd;
    }

    /** The store answers every query, so no query is streamed through a view. */
    public DataView getDataViewNonRMI(String root, String[] domains) {
        // This is consistent with isLocal, which is true on every QueryDesc this class builds.
        return null;
    }
}
