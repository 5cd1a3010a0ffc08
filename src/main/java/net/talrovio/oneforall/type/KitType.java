/*
 * Six kits, three standard and three VIP, numbered 1 to 6.
 */
package net.talrovio.oneforall.type;

/*
 * Kits types.
 */
public enum KitType {

    WARRIOR(1),
    ARCHER(2),
    ENDER(3),

    VIP_WARRIOR(4),
    VIP_ARCHER(5),
    VIP_ENDER(6),
    ;

    int x;
    KitType(int x) {
        this.x = x;
    }

}
