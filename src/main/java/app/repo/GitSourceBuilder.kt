package app.repo

/**
 * Fluent builder: every mutator returns this so calls can be chained.
 */
class GitSourceBuilder(val name: String? = null) {

    private val parserList = mutableListOf<Parser>()
    /**
     * Returns the backing list itself, so parsers added later show through.
     */
    val parsers: List<Parser>
        get() = parserList

    private val headerMap = mutableMapOf<String, String>()
    val headers: Map<String, String>
        get() = headerMap

    var tree: Tree? = null
        private set
    val ref: String = "HEAD"

    fun addParser(parser: Parser): GitSourceBuilder {
        parserList.add(parser)
        return this
    }

    fun putHeader(key: String, value: String): GitSourceBuilder {
        // A repeated key replaces the earlier value.
        headerMap[key] = value
        return this
    }

    fun setTree(tree: Tree?): GitSourceBuilder {
        this.tree = tree
        return this
    }

}
