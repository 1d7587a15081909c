/*
 * Pairs SUCCESS and FAIL with the code strings "0x1" and "0x0" and looks a constant up by its
 * code.
 */
package hoho.appftok.common.service.facade.model.enums;

public enum BlockTransactionStatus {

    SUCCESS("0x1"), FAIL("0x0");

    private String code;

    BlockTransactionStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static BlockTransactionStatus getEnumByCode(String code) {
        BlockTransactionStatus[] blockTransactionStatus = BlockTransactionStatus.values();
        for (BlockTransactionStatus status : blockTransactionStatus) {
            // The match is exact and case-sensitive: "0x1" gives SUCCESS, while null, "0X1" or "1"
            // fall through to null.
            if (status.getCode().equals(code)) return status;
        }
        return null;
    }
}
