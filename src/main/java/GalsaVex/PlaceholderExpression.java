/*
 * Expression node that stands for either a named parameter, given by a non-empty prefix, or a
 * literal value held in a ValueNode format. eval returns the context parameter when a prefix
 * exists and the literal otherwise, and render substitutes the prefix into the context's format
 * pattern. Three shared instances, built from ValueNode's default, alternate and fallback nodes,
 * are returned unchanged by clone and withPrefix, so they are never duplicated.
 */
package GalsaVex;

import java.util.Locale;

public final class PlaceholderExpression extends Expression
{
	final private String prefix;
	final private String suffix;
	final private boolean quoted;
    /**
     * The only non-final field; copyFrom replaces it with a clone of the source's node.
     */
    private ValueNode format;

	private final static PlaceholderExpression DEFAULT = new PlaceholderExpression(ValueNode.defaultNode());

	private final static PlaceholderExpression ALTERNATE = new PlaceholderExpression(ValueNode.alternateNode());

	private final static PlaceholderExpression FALLBACK = new PlaceholderExpression(ValueNode.fallbackNode());

	public PlaceholderExpression(LiteralType type, String characters)
	{
		this((String)null, new ValueNode(type, characters));
	}
	public PlaceholderExpression(LiteralType type, String characters, Locale locale)
	{
		this((String)null, new ValueNode(type, characters, locale));
	}
	public PlaceholderExpression(String prefix)
	{
		this(prefix, null);
	}
	public PlaceholderExpression(ValueNode fmt)
	{
		this((String)null, fmt);
	}
	public PlaceholderExpression(String prefix, ValueNode fmt)
	{
		this(prefix, false, fmt);
	}
	public PlaceholderExpression(String prefix, boolean quoted, ValueNode fmt)
	{
		this(prefix, quoted, fmt, null);
	}
	public PlaceholderExpression(String prefix, boolean quoted, ValueNode node, String suffix)
	{
		this.format = node;
		this.prefix = prefix;
		this.quoted = quoted;
		this.suffix = suffix;
	}

	public boolean isQuoted()
	{
		return quoted;
	}
	
	/**
	 * returns the output format, or the default node if none is set.
	 */
	@Override
	public ValueNode getFormat() {
		if (format==null) return ValueNode.defaultNode();
		return format;
	}
	@Override
	public boolean hasFormat() {
		return format!=null;
	}

	public boolean hasPrefix() {
		// Null and "" both count as no prefix.
		return prefix!=null && !prefix.equals(""); 
	}
	public String getPrefix() {
		return prefix;
	}
	
	public Object getValue() {
		if (format !=null)
		{
			if (format.isNull()) return null;
			// A node holding null gives null, the same as a missing node.
			return format.getRawValue();
		}
		else return null;
	}
	
	public String getText() {
		if (format != null)
		{
			return format.getString(null);
		}
		else return null;
	}

	
	public int getLength() {
		if (format != null)
		{
			// Callers get -99, not 0 or an exception, when no format node exists.
			return format.getLength();
		}
		else return -99;
	}

	public String render(RenderContext ctx)
	{
		
		// The pattern falls back to "?", and the prefix loses its first character before
		// substitution, e.g. prefix ":id" supplies "id"; a null or empty prefix supplies "".
		String v= StringUtil.nvl(ctx.getFormatPattern(), "?");
		String s = "";
		if (prefix!=null && prefix.length()>0) s=prefix.substring(1);
		return StringUtil.format(v, new String[]{s});
	}
    public void setFormat(ValueNode formatNode) {
    	this.format = formatNode;
	}

    @Override
    public Object clone()
    {
    	// For non-shared instances, the new object's format starts null and copyFrom fills it with
    	// a cloned node, so the copy can change its node without touching the original.
    	if (this == DEFAULT || this == ALTERNATE || this == FALLBACK) return this; 
    	// The prefix, quoted flag and suffix are taken from this object.
    	Expression p = new PlaceholderExpression(this.prefix, this.quoted, null, this.suffix);
    	p.copyFrom(this);
    	return p;
    }
	public PlaceholderExpression withPrefix(String p)
	{
    	if (this == DEFAULT || this == ALTERNATE || this == FALLBACK) return this; 
		// Same as clone, but with the given prefix.
		Expression c = new PlaceholderExpression(p, this.quoted, null, this.suffix);
		c.copyFrom(this);
		return (PlaceholderExpression)c;
	}
	
	@Override
	protected void copyFrom(Expression cloneFrom)
	{
		PlaceholderExpression original = (PlaceholderExpression)cloneFrom;
		// The cast requires cloneFrom to be a PlaceholderExpression; any other type raises
		// ClassCastException.
		format = original.format == null ? null : (ValueNode)original.format.clone();
	}
	public static PlaceholderExpression getDefault() {
		return DEFAULT;
	}
	public static PlaceholderExpression getAlternate() {
		return ALTERNATE;
	}
	public static PlaceholderExpression getFallback() {
		return FALLBACK;
	}
	public String getSuffix() {
		return suffix;
	}

	/** A parameter's value from the context, else the literal's value. */
	@Override
	public Object eval(RowContext ctx) throws Exception {
		// Unlike render, the full prefix, first character included, is used as the parameter name.
		return hasPrefix() ? ctx.getParameter(prefix) : SqlValue.fromLiteral(format);
	}
}
