package GalsaVex;

/** Arithmetic operators of a BinaryExpression. */
enum Operator {
	MINUS("-");

	public final String text;

	Operator(String text) {
		this.text = text;
	}
}
