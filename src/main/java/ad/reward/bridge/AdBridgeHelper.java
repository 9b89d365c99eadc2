/*
 * Declares an empty public class with no fields or methods.
 */
package ad.reward.bridge;

public class AdBridgeHelper {
}
