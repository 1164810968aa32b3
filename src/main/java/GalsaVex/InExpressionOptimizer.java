/*
 * Rewrites OR conditions that test one column for equality or IN membership into a single IN
 * comparison. rewrite lets the base class process the children first, then at each OR tries
 * tryMergeOr with the operands in both orders. tryMergeOr merges equality with equality, equality
 * with IN, and IN with IN, or looks for a matching test anywhere inside a nested OR and removes it
 * there with ColumnSubstitutor. Columns match when their formatted SQL is equal ignoring case, and
 * only comparisons against a placeholder or an expression list take part.
 */
package GalsaVex;

public class InExpressionOptimizer extends ExpressionRewriter
{
	@Override
	protected JoinCondition rewrite(JoinCondition expression) throws Exception
	{
		// Children are rewritten first, so nested ORs reach this level already merged.
		expression = super.rewrite(expression);
		if (expression instanceof LogicalExpression)
		{
			LogicalExpression logicalExpression = (LogicalExpression) expression;
			Expression c = logicalExpression.getLeft();
			Expression d = logicalExpression.getRight();
			if (logicalExpression.getLogicalOperator() == LogicalOperator.Or)
			{
				JoinCondition newExpression;
				if ((newExpression = tryMergeOr(logicalExpression, c, d)) != null)
					return newExpression;

				// The swapped order covers IN on the left with equality on the right, and a nested
				// OR on the left.
				if ((newExpression = tryMergeOr(logicalExpression, d, c)) != null)
					return newExpression;
			}
		}

		return expression;
	}
	
	private JoinCondition tryMergeOr(LogicalExpression expression, Expression c, Expression d)
		throws Exception
	{
		if (isColumnComparison(c, ComparisonOperator.EQUAL) &&
			isColumnComparison(d, ComparisonOperator.EQUAL) &&
			sameColumn((Comparison) c, (Comparison) d))
		{
			// Example: a = ?1 OR a = ?2 becomes a IN (?1, ?2).
			return combineEquals((Comparison) c, (Comparison) d);
		}
		else if (isColumnComparison(c, ComparisonOperator.EQUAL) &&
			isColumnComparison(d, ComparisonOperator.IN) &&
			sameColumn((Comparison) c, (Comparison) d))
		{
			// Example: a = ?1 OR a IN (?2, ?3) becomes a IN (?2, ?3, ?1), with the equality's
			// value appended last.
			return appendToIn((Comparison) c, (Comparison) d);
		}
		else if (isColumnComparison(c, ComparisonOperator.IN) &&
			isColumnComparison(d, ComparisonOperator.IN) &&
			sameColumn((Comparison) c, (Comparison) d))
		{
			return concatIn((Comparison) c, (Comparison) d);
		}
		else if ((isColumnComparison(c, ComparisonOperator.EQUAL) ||
			isColumnComparison(c, ComparisonOperator.IN)) &&
			d instanceof LogicalExpression &&
			((LogicalExpression) d).getLogicalOperator() == LogicalOperator.Or)
		{
			// Example: a = ?1 OR (b = ?2 OR a = ?3) finds a = ?3, merges it into a IN (?1, ?3),
			// and returns (b = ?2) OR a IN (?1, ?3).
			return mergeOrBranch(expression, (LogicalExpression) d, (Comparison) c);
		}
		
		return null;
	}

	private JoinCondition mergeOrBranch(
		LogicalExpression expression,
		LogicalExpression other,
		Comparison equality)
		throws Exception
	{
		Comparison match = findEqualityOperand(equality, other);
		if (match != null)
		{
			JoinCondition merged = null;
			// The argument order matters: appendToIn takes the equality first and the IN second.
			if (match.getComparisonOperator() == ComparisonOperator.EQUAL)
			{
				if (equality.getComparisonOperator() == ComparisonOperator.EQUAL)
					merged = combineEquals(equality, match);
				else if (equality.getComparisonOperator() == ComparisonOperator.IN)
					merged = appendToIn(match, equality);
			}
			else if (match.getComparisonOperator() == ComparisonOperator.IN)
			{
				if (equality.getComparisonOperator() == ComparisonOperator.EQUAL)
					merged = appendToIn(equality, match);
				else if (equality.getComparisonOperator() == ComparisonOperator.IN)
					merged = concatIn(equality, match);
			}
			
			if (merged != null)
			{
				// The matched comparison is dropped from the branch, since its value now lives in
				// the merged IN.
				Expression newOther = evaluateMatch(other, match);
				return new LogicalExpression(newOther, expression.getLogicalOperator(), merged);
			}
		}
		
		return null;
	}
	
	private Expression evaluateMatch(LogicalExpression expression, Comparison match)
		throws Exception
	{
		// Wraps the expression as the WHERE clause of a throwaway SELECT so the substitutor can
		// walk it through rewriteCommand; the rewritten WHERE is read back.
		SqlCommand command = SqlCommand.parse("SELECT * FROM T");
		command.getSelect().setWhere(expression);
		try
		{
			new ColumnSubstitutor(match).rewriteCommand(command);
		}
		catch (Exception e)
		{
			throw DbErrors.wrap((Throwable) e);
		}
		return command.getSelect().getWhere();
	}
	
	private Comparison findEqualityOperand(Comparison comparison, LogicalExpression expression)
	{
		// Direct operands are checked first, then nested ORs, left before right; the first match
		// wins, and subtrees joined by anything other than OR are not searched.
		if ((isColumnComparison(expression.getLeft(), ComparisonOperator.EQUAL) ||
			isColumnComparison(expression.getLeft(), ComparisonOperator.IN)) &&
			sameColumn(comparison, (Comparison) expression.getLeft()))
		{
			return (Comparison) expression.getLeft();
		}
		else if ((isColumnComparison(expression.getRight(), ComparisonOperator.EQUAL) ||
			isColumnComparison(expression.getRight(), ComparisonOperator.IN)) &&
			sameColumn(comparison, (Comparison) expression.getRight()))
		{
			return (Comparison) expression.getRight();
		}
		else
		{
			Comparison match = null;
			if (expression.getLeft() instanceof LogicalExpression &&
				((LogicalExpression) expression.getLeft()).getLogicalOperator() == LogicalOperator.Or)
			{
				match = findEqualityOperand(comparison, (LogicalExpression) expression.getLeft());
			}
			
			if (match == null && expression.getRight() instanceof LogicalExpression &&
				((LogicalExpression) expression.getRight()).getLogicalOperator() == LogicalOperator.Or)
			{
				match = findEqualityOperand(comparison, (LogicalExpression) expression.getRight());
			}
			
			return match;
		}
	}
	
	private static boolean sameColumn(Comparison a, Comparison b)
	{
		// Compares the formatted SQL of the left operands ignoring case, so Name and name count as
		// the same column.
		return SqlFormatter.instance().format(a.getLeftOperand()).equalsIgnoreCase(SqlFormatter.instance().format(b.getLeftOperand()));
	}
	
	private static boolean isColumnComparison(Expression expression, ComparisonOperator expected)
	{
		// Requires a column on the left and a placeholder or expression list on the right;
		// comparisons with literals or other expressions never qualify.
		return expression instanceof Comparison &&
			((Comparison) expression).getComparisonOperator() == expected &&
			((Comparison) expression).getLeftOperand() instanceof ColumnRef &&
			(((Comparison) expression).getRightOperand() instanceof PlaceholderExpression ||
			((Comparison) expression).getRightOperand() instanceof ExpressionList);
	}
	
	private static JoinCondition combineEquals(Comparison c, Comparison d)
	{
		PlaceholderExpression cValue = (PlaceholderExpression) c.getRightOperand();
		PlaceholderExpression dValue = (PlaceholderExpression) d.getRightOperand();
		Expression[] expressions = new Expression[2];
		expressions[0] = cValue;
		// The list keeps c's value first, then d's.
		expressions[1] = dValue;
		return new Comparison(c.getLeftOperand(), ComparisonOperator.IN,
			new ExpressionList(expressions));
	}
	
	private static JoinCondition appendToIn(Comparison equality, Comparison in)
	{
		Expression[] expressions = ((ExpressionList) in.getRightOperand()).getItems();
		// The new array is one longer; the existing items are copied in order and the equality's
		// value fills the last slot.
		Expression[] newExpressions = new Expression[expressions.length + 1];
		for (int i = 0; i < expressions.length; i++)
		{
			newExpressions[i] = expressions[i];
		}

		newExpressions[newExpressions.length - 1] = equality.getRightOperand();
		return new Comparison(in.getLeftOperand(), ComparisonOperator.IN,
			new ExpressionList(newExpressions));
	}
	
	private static JoinCondition concatIn(Comparison c, Comparison d)
	{
		Expression[] cExpressions = ((ExpressionList) c.getRightOperand()).getItems();
		Expression[] dExpressions = ((ExpressionList) d.getRightOperand()).getItems();
		Expression[] combined = new Expression[cExpressions.length + dExpressions.length];
		// One loop fills c's items first, then d's, offset by c's length.
		for (int i = 0; i < cExpressions.length + dExpressions.length; i++)
		{
			if (i < cExpressions.length)
				combined[i] = cExpressions[i];
			else
				combined[i] = dExpressions[i - cExpressions.length];
		}

		return new Comparison(c.getLeftOperand(), ComparisonOperator.IN,
			new ExpressionList(combined));
	}

	class ColumnSubstitutor extends ExpressionRewriter
	{
		/**
		 * Matched by reference, so only the exact node found by findEqualityOperand is removed,
		 * not an equal-looking copy.
		 */
		private final Comparison target;

		public ColumnSubstitutor(Comparison target)
		{
			this.target = target;
		}

		@Override
		protected JoinCondition rewrite(JoinCondition expression)
			throws Exception
		{
			// Replace a logical expression holding the target with its other operand.
			if (expression instanceof LogicalExpression)
			{
				LogicalExpression e = (LogicalExpression) expression;
				Expression c = e.getLeft();
				Expression d = e.getRight();
				// At the OR that directly holds the target, the sibling replaces the whole OR;
				// elsewhere the base class keeps recursing.
				if (c instanceof Comparison && c == target)
					return (JoinCondition) d;
				if (d instanceof Comparison && d == target)
					return (JoinCondition) c;
			}
			
			return super.rewrite(expression);
		}
	}
}
