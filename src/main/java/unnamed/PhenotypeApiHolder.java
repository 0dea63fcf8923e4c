/*
 * Builds the shared "Phenotype.API" ApiInfo once, when the class loads, from fixed options and a
 * client factory.
 */
package unnamed;

public abstract class PhenotypeApiHolder {
    public static final ApiInfo api;

    static {
        PhenotypeClientFactory clientFactory = new PhenotypeClientFactory((byte) 7);
        PhenotypeOptions options = new PhenotypeOptions((byte) 9);
        api = new ApiInfo("Phenotype.API", options, clientFactory);
    }

}
