/*
 * Supplies two fixed key strings through the KeyProvider interface and holds a constant DateStamp.
 */
package GalsaVex;

public class ProductKeys implements KeyProvider {
	@Override
	public String getFirstKey() {
		return "IOrOSmSkJB4JslPlW1ncyVm9mFH23NNJMcvtxAO3P+1QlTn1lHXJ51B2h6+zNgRR";
	}
	
	@Override
	public String getSecondKey() {
		return "tgv/dR3t+pir+B5QPi8GFrz9bzSlWk8nRoAzPTnv8ny0epavnb3+/+ZXgkZ1JdQT";
	}
	
	public static final DateStamp RELEASE_DATE = new DateStamp(2021, 4, 6);
}
