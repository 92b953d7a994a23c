package app.xml

import org.w3c.dom.Node
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * XML helpers for searching by path, getting attributes and text.
 *
 * They operate on org.w3c.dom.Node / org.w3c.dom.Document objects (Document is also a Node).
 */
object XmlUtils {
    /**
     * Searches recursively a node starting with the given path (case-insensitive).
     * When path is empty it returns the starting node.
     */
    @JvmStatic
    fun findNode(node: Node?, vararg nodePath: String): Node? {
        // An empty path returns the node itself, which ends the recursion. A null node gives null.
        if (nodePath.isEmpty() || node == null) return node

        val expected = nodePath[0].lowercase(Locale.getDefault())
        val children = node.childNodes
        for (i in 0 until children.length) {
            val child = children.item(i)
            // compares the full node name, prefix included
            val childLocal = child.nodeName.lowercase(Locale.getDefault())
            // Only the first matching child at each level is followed. For the path a, b, if the
            // first <a> has no <b>, the result is null even when a later <a> has one.
            if (childLocal == expected) {
                return findNode(child, *nodePath.drop(1).toTypedArray())
            }
        }
        return null
    }

    /**
     * Recursively collect all child nodes that match the provided path (case-insensitive).
     */
    @JvmStatic
    fun findNodes(root: Node, vararg nodePath: String): List<Node> {
        // Unlike findNode, every matching child at each level is followed, and matches are added
        // in document order.
        val result = mutableListOf<Node>()
        collectNodes(root, result, *nodePath)
        return result
    }

    @JvmStatic
    fun collectNodes(node: Node?, accumulator: MutableList<Node>, vararg nodePath: String): List<Node> {
        // Once the path is used up, the node itself is the match.
        if (nodePath.isEmpty()) {
            node?.let { accumulator.add(it) }
        }

        if (nodePath.isNotEmpty() && node != null) {
            val expected = nodePath[0].lowercase(Locale.getDefault())
            val children = node.childNodes
            for (i in 0 until children.length) {
                val child = children.item(i)
                if (child.nodeName.lowercase(Locale.getDefault()) == expected) {
                    collectNodes(child, accumulator, *nodePath.drop(1).toTypedArray())
                }
            }
        }

        // Returns the same list that was passed in, so matches are appended to the caller's list.
        return accumulator
    }

    /**
     * Returns the value of an attribute by name (case-insensitive), or null.
     */
    @JvmStatic
    fun getAttribute(node: Node?, attributeName: String): String? {
        return getAttributeOrDefault(node, attributeName, null)
    }

    @JvmStatic
    fun getAttributeOrDefault(node: Node?, attributeName: String, default: String?): String? {
        // Names are compared ignoring case and the first match wins. An attribute with a null
        // value yields the default.
        if (node == null) return default
        val attrs = node.attributes ?: return default
        for (i in 0..attrs.length) {
            val attr = try {
                attrs.item(i)
            } catch (e: Exception) {
                null
            }
            if (attr == null) continue
            if (attr.nodeName.equals(attributeName, ignoreCase = true)) return attr.nodeValue ?: default
        }
        return default
    }

    /**
     * Gets attribute value for a node, or null.
     */
    @JvmStatic
    fun getAttributeValue(node: Node?, attributeName: String): String? {
        return getAttributeOrDefault(node, attributeName, null)
    }

    /**
     * Parse a simple XML string into a DOM Document. Throws on malformed XML.
     */
    @JvmStatic
    @Throws(javax.xml.parsers.ParserConfigurationException::class, org.xml.sax.SAXException::class, java.io.IOException::class)
    fun parseXml(input: String): org.w3c.dom.Document {
        val factory = DocumentBuilderFactory.newInstance()
        // Turning off external general and parameter entities stops the parser from loading entity
        // content from outside the input. A parser that rejects a feature keeps its own default.
        for (feature in listOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities"
        )) {
            try {
                factory.setFeature(feature, false)
            } catch (e: ParserConfigurationException) {
                // feature not supported by this parser
            }
        }
        val builder = factory.newDocumentBuilder()
        // The input is read as characters, so an encoding declared in the XML prolog does not
        // change how it is decoded.
        val src = org.xml.sax.InputSource(java.io.StringReader(input))
        return builder.parse(src)
    }

    /**
     * Get the text content of a child node named tag (case-insensitive), or default if missing.
     */
    @JvmStatic
    fun getChildText(node: Node, tag: String, default: String? = ""): String? {
        // Only direct children are searched. An empty element gives "", not the default, and
        // textContent joins the text of all descendants.
        val found = findNode(node, tag) ?: return default
        return found.textContent
    }

    fun readChildText(node: Node, tag: String): String? {
        return getChildText(node, tag, null)
    }

    /**
     * Returns the text content of the first child with the given tag, or an empty string if missing.
     */
    @JvmStatic
    fun getChildTextOrEmpty(node: Node, tag: String): String? {
        return getChildText(node, tag, "")
    }

    /**
     * Looks up a parameter by name among a list of param nodes and returns value attribute or null.
     */
    @JvmStatic
    fun findParameterValue(name: String, params: List<Node>): String? {
        // Returns the value of the first param whose name matches ignoring case, or null if that
        // param has no value attribute. Params without a name never match.
        for (p in params) {
            val key = getAttributeOrDefault(p, "name", null)
            val value = getAttributeOrDefault(p, "value", null)
            if (name.equals(key, ignoreCase = true)) return value
        }
        return null
    }

    @JvmStatic
    fun nonBlankOrNull(value: String?): String? = if (value.isNullOrBlank()) null else value

    @JvmStatic
    fun getNodeText(node: Node?): String? = node?.textContent

    @JvmStatic
    fun parseBool(raw: String): Boolean = raw.toBoolean()

    @JvmStatic
    fun parseIntOrDefault(raw: String, default: Int?): Int? = try {
        raw.toInt()
    } catch (e: NumberFormatException) {
        default
    }

    object BooleanUtils {
        @JvmStatic
        fun parseBooleanOrNull(raw: String?): Boolean? = when (raw?.trim()?.lowercase(Locale.getDefault())) {
            "true" -> true
            "false" -> false
            else -> null
        }

        @JvmStatic
        fun findBooleanParameter(name: String, params: List<Node>): Boolean? {
            return parseBooleanOrNull(findParameterValue(name, params))
        }
    }
}
