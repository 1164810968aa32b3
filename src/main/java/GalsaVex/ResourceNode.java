/*
 * Expression item tied to a resource. Construction records the resource's current entry name and
 * binds the node to it, and accept visits nothing. clone builds a node with a null result type,
 * then runs copyFrom, which calls BaseItem.copyFrom and copies sourceName.
 */
package GalsaVex;

public class ResourceNode extends BaseItem
{
	public ResourceNode(Resource resource, ColumnType resultType) throws Exception
	{
		super(resultType);
		
		resource.current();
		
		sourceName = resource.current().name;
		
		ExpressionUtil.bind(this, resource);
	}

	private ResourceNode(ColumnType resultType)
	{
		super(resultType);
	}		
	
	public String getSourceName() {
		return sourceName;
	}
	
	@Override
	public void accept(Visitor v) throws Exception {}
	
	@Override
	public Object clone()
	{
		ResourceNode i = new ResourceNode(null);
		
		i.copyFrom(this);
		
		return i;
	}
	
	@Override
	protected void copyFrom(BaseItem item)
	{
		super.copyFrom(item);
		
		sourceName = ((ResourceNode)item).sourceName;
	}
	
	private String sourceName;
}
