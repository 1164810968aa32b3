/*
 * Models an AND or OR node in the expression tree and folds it to a constant at bind time using
 * three-valued logic. When both sides are constant they are combined; when one is, the whole node
 * becomes that value only for FALSE under AND or TRUE under OR. The separate JoinClause constant
 * drives isConstant and getConstantText.
 */
package GalsaVex;

public class LogicalExpression extends BinaryExpression {
	private JoinClause constant;
	/**
	 * Combined with the superclass's answer, so either one can make isTrueIfEmpty true.
	 */
	private boolean trueIfEmpty;
	private BindContext context;

	public LogicalExpression(OperatorNode operator, Expression expression, JoinClause constant, boolean trueIfEmpty) {
		super("LOGICAL", expression, operator);
		this.constant = constant;
		this.trueIfEmpty = trueIfEmpty;
	}

	/** left AND right, left OR right. */
	public LogicalExpression(Expression left, LogicalOperator operator, JoinCondition right) {
		// Every operator other than And is named "OR".
		super(operator == LogicalOperator.And ? "AND" : "OR", left, new OperatorNode(operator));
		// Sets the right operand inherited from BinaryExpression.
		this.right = right;
	}

	@Override
	public JoinClause getConstant() {
		return constant;
	}

	public LogicalOperator getLogicalOperator() {
		return ((OperatorNode) getOperatorNode()).getKind();
	}

	@Override
	public void bind(BindContext context) throws Exception {
		super.bind(context);

		// Stored before folding, because combine passes this context to the logic functions.
		this.context = context;

		// calculate logical constants
		ConstantValue leftConst = getLeft().getConstantValue();
		ConstantValue rightConst = getRight().getConstantValue();
		if (leftConst != null || rightConst != null) {
			if (leftConst != null && rightConst != null) {
				setConstantValue(combine(leftConst, rightConst));
			} else {
				ConstantValue constant = leftConst != null ? leftConst : rightConst;
				// For x AND FALSE the node becomes FALSE; x OR FALSE is not folded, because the
				// result still depends on x.
				if (getLogicalOperator() == LogicalOperator.And && constant.equals(TriStateLogic.FALSE) || getLogicalOperator() == LogicalOperator.Or && constant.equals(TriStateLogic.TRUE)) {
					setConstantValue(constant);
				}
			}
		}
	}

	@Override
	protected ConstantValue combine(ConstantValue l, ConstantValue r) {
		if (getLogicalOperator() == LogicalOperator.And) {
			return TriStateLogic.and(l, r, context);
		} else if (getLogicalOperator() == LogicalOperator.Or) {
			return TriStateLogic.or(l, r, context);
		}
		// An operator other than And or Or fails the check; UNKNOWN is returned only if the check
		// returns.
		Checks.check(false, "Not expected logical operator " + getLogicalOperator());
		return TriStateLogic.UNKNOWN;
	}

	@Override
	protected ConstantValue merge(ConstantValue l, ConstantValue r) {
		// Merging uses the same three-valued AND/OR as combine.
		return combine(l, r);
	}

	@Override
	public boolean isTrueIfEmpty() {
		return super.isTrueIfEmpty() || trueIfEmpty;
	}

	@Override
	public boolean isLogical() {
		return true;
	}

	@Override
	public boolean isConstant() {
		return constant != null || super.isConstant();
	}

	@Override
	public String getConstantText() {
		// Null when there is no clause, or when the clause has no literal.
		return constant == null ? null : constant.getLiteral() == null ? null : constant.getLiteral().getText();
	}
}
