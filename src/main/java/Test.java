/*
 * Reads one GCT dataset from a fixed local file path.
 */
import org.tornenex.io.AnalysisUtil;

public class Test {

    public static void main(String[] args) {
        AnalysisUtil.readDataset("/Users/jdoe/datasets/test.gct");
    }

}
