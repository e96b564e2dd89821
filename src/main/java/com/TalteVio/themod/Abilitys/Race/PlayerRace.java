/*
 * Defines each playable race as fixed data: a display name, a numeric tier, three lists of
 * Portuguese text lines for description, advantages and disadvantages, up to one passive and two
 * active ability texts, a scale, a speed multiplier and six integer stats. The line arrays are
 * copied on the way in and on the way out, so callers cannot change a constant's text. The tier
 * drives what is shown: tier() clamps it, filledTierIcons() and hasHalfTierIcon() turn it into
 * whole and half icon counts, and the hasActiveAbility checks gate ability text by tier before
 * abilities() picks the single text to display.
 */
package com.TalteVio.themod.Abilitys.Race;

public enum PlayerRace {
    /**
     * Each constant passes, in order, the display name, the tier, the description, advantage and
     * disadvantage lines, the passive text, the first and second active texts (null meaning none),
     * the base scale, the speed multiplier, and then strength, dexterity, health, defense, stamina
     * and intelligence.
     */
    HUMANO(
            "Humano (Padrão)",
            1,
            new String[]{
                    "Raça versátil e equilibrada, capaz de seguir qualquer classe.",
                    "Não possui poderes raciais ou vantagens sobrenaturais.",
                    "Sua força vem do treinamento, experiência e determinação."
            },
            new String[]{
                    "Atributos equilibrados.",
                    "Compatível com todas as classes.",
                    "Sem penalidades raciais."
            },
            new String[]{
                    "Não possui passivas raciais.",
                    "Não possui habilidades ativas.",
                    "Não possui especialização natural."
            },
            null,
            null,
            null,
            1.0F,
            1.0D,
            10,
            10,
            10,
            10,
            10,
            10
    ),
    /**
     * With tier 2 and a non-blank first active text, GOBLIN passes hasActiveAbilityOne, so
     * abilities() returns the Evasão Instintiva text rather than its passive.
     */
    GOBLIN(
            "Goblin",
            2,
            new String[]{
                    "Raça pequena, ágil e oportunista.",
                    "Compensa sua baixa força física com mobilidade extrema.",
                    "Especialistas em emboscadas e reposicionamento."
            },
            new String[]{
                    "Alta velocidade.",
                    "Alta destreza.",
                    "Pequeno tamanho dificulta ser atingido."
            },
            new String[]{
                    "Baixa vida.",
                    "Baixa força.",
                    "Defesa reduzida."
            },
            "Passo Ágil: a agilidade natural dos Goblins aumenta em 15% sua velocidade de movimento e concede 10% de chance de esquiva.",
            "Evasão Instintiva: realiza uma rápida evasão para trás, evitando perigos iminentes e recebendo um curto período de invulnerabilidade.",
            null,
            0.82F,
            1.15D,
            8,
            14,
            8,
            8,
            12,
            9
    ),
    /**
     * The ability texts here only describe inheritance; RaceAbilityHandler resolves a hybrid
     * profile to its primary lineage race before applying any effects.
     */
    HIBRIDO(
            "Híbrido",
            3,
            new String[]{
                    "Resultado da união de duas linhagens.",
                    "Extremamente adaptável.",
                    "Carrega habilidades herdadas das raças escolhidas."
            },
            new String[]{
                    "Pode usar habilidades de duas linhagens.",
                    "Grande flexibilidade de build.",
                    "Combina características raciais."
            },
            new String[]{
                    "Também herda fraquezas.",
                    "Depende muito das raças escolhidas.",
                    "Não possui habilidades próprias."
            },
            "Eco de Linhagem: herda a habilidade passiva da linhagem primária.",
            "Linhagem Primária: utiliza a habilidade ativa da primeira linhagem escolhida.",
            "Linhagem Secundária: utiliza a habilidade ativa da segunda linhagem escolhida.",
            0.94F,
            1.03D,
            10,
            11,
            10,
            10,
            11,
            10
    ),
    /**
     * Tier 2.5 shows as two filled icons plus a half icon: floor(2.5) is 2, and 2.5 - 2 - 0.5 is
     * 0.
     */
    VAMPIRO(
            "Vampiro",
            2.5,
            new String[]{
                    "Criatura das sombras alimentada por sangue.",
                    "Torna-se mais poderosa durante a noite.",
                    "Capaz de roubar vida dos inimigos."
            },
            new String[]{
                    "Roubo de vida.",
                    "Bônus noturnos.",
                    "Imunidade a fome e veneno."
            },
            new String[]{
                    "Queima sob a luz solar.",
                    "Vulnerável a fogo.",
                    "Vulnerável a magia sagrada."
            },
            "Sede de Sangue: parte do dano causado é convertido em vitalidade, restaurando 2% da vida do usuário.",
            "Distração Vampírica: invoca um enxame de morcegos ao redor do alvo por 5 segundos, causando cegueira até desaparecerem.",
            "Forma de Morcego: transforma-se temporariamente em um morcego, permitindo voo e grande mobilidade aérea.",
            1.0F,
            1.1D,
            12,
            10,
            6,
            8,
            10,
            8
    ),
    DEMONIO(
            "Demônio",
            3,
            new String[]{
                    "Ser infernal movido por destruição.",
                    "Controla chamas e energia demoníaca.",
                    "Extremamente perigoso em combate direto."
            },
            new String[]{
                    "Imune a fogo.",
                    "Alto dano.",
                    "Grande resistência."
            },
            new String[]{
                    "Vulnerável a gelo.",
                    "Vulnerável a água.",
                    "Recebe mais dano sagrado."
            },
            "Aura Infernal: o calor infernal de seu corpo incendeia continuamente inimigos em um raio de 5 blocos.",
            "Fúria Demoníaca: libera sua natureza demoníaca, aumentando em 40% o dano causado e em 20% a velocidade de ataque.",
            null,
            1.05F,
            1.05D,
            14,
            8,
            8,
            12,
            8,
            6
    ),
    CELESTIAL(
            "Celestial",
            3,
            new String[]{
                    "Entidade ligada à luz divina.",
                    "Protege aliados e combate criaturas malignas.",
                    "Possui forte capacidade de suporte."
            },
            new String[]{
                    "Regeneração constante.",
                    "Resistência a efeitos negativos.",
                    "Dano aumentado contra criaturas das trevas."
            },
            new String[]{
                    "Menor dano físico.",
                    "Seu brilho natural revela sua posição."
            },
            "Luz Divina: uma energia sagrada irradia continuamente, curando lentamente aliados próximos.",
            "Purificação: remove efeitos negativos de aliados e causa dano sagrado a mortos-vivos e criaturas das trevas.",
            null,
            1.0F,
            1.0D,
            8,
            8,
            12,
            8,
            12,
            14
    ),
    ANAO(
            "Anão",
            2,
            new String[]{
                    "Guerreiro resistente das montanhas.",
                    "Especialista em combate defensivo e forja.",
                    "Difícil de derrubar."
            },
            new String[]{
                    "Muita vida.",
                    "Muita defesa.",
                    "Grande resistência."
            },
            new String[]{
                    "Movimento lento.",
                    "Menor alcance.",
                    "Pouca mobilidade."
            },
            "Pele de Pedra: sua pele endurecida concede 15% de resistência física adicional.",
            "Mestre da Forja: utiliza sua maestria ancestral para restaurar parcialmente a durabilidade dos equipamentos equipados.",
            "Fúria do Anão: desperta a determinação dos povos das montanhas, aumentando dano e resistência por 20 segundos.",
            0.85F,
            0.9D,
            14,
            6,
            14,
            14,
            8,
            6
    ),
    /**
     * FADA has the smallest base scale (0.6F) and the largest speed multiplier (1.2D) of all the
     * constants.
     */
    FADA(
            "Fada",
            2.5,
            new String[]{
                    "Ser mágico conectado à natureza.",
                    "Possui grande domínio sobre encantamentos.",
                    "Frágil, porém extremamente poderosa em magia."
            },
            new String[]{
                    "Voo permanente.",
                    "Grande inteligência.",
                    "Especialista em encantamentos."
            },
            new String[]{
                    "Pouca vida.",
                    "Pouca defesa.",
                    "Vulnerável a ferro."
            },
            "Asas Mágicas: concede voo permanente e aumenta em 10% a regeneração de mana.",
            "Pó de Fada: espalha pó encantado que cega inimigos próximos enquanto restaura a vitalidade dos aliados.",
            "Encantamento Natural: fortalece temporariamente equipamentos próximos, aumentando em 1 nível seus encantamentos.",
            0.6F,
            1.2D,
            4,
            16,
            4,
            4,
            12,
            16
    ),
    ELFOS(
            "Elfo",
            2,
            new String[]{
                    "Mestre da natureza e da precisão.",
                    "Especialista em arcos e magia natural.",
                    "Possui sentidos muito superiores."
            },
            new String[]{
                    "Alta precisão.",
                    "Visão aprimorada.",
                    "Grande destreza."
            },
            new String[]{
                    "Pouca força.",
                    "Pouca resistência física."
            },
            "Sentidos Élficos: seus sentidos aguçados concedem visão noturna e aumentam em 10% seu alcance.",
            "Flecha Precisa: o próximo disparo ignora 50% da armadura do alvo.",
            "Camuflagem Natural: funde-se ao ambiente natural, tornando-se parcialmente invisível.",
            1.0F,
            1.1D,
            8,
            14,
            8,
            6,
            12,
            12
    ),
    ORC(
            "Orc",
            2.5,
            new String[]{
                    "Guerreiro brutal movido pela batalha.",
                    "Especialista em combate corpo a corpo.",
                    "Torna-se mais forte quando ferido."
            },
            new String[]{
                    "Maior força racial.",
                    "Muita vida.",
                    "Grande dano."
            },
            new String[]{
                    "Pouca inteligência.",
                    "Vulnerável a magia.",
                    "Baixa mobilidade."
            },
            "Fúria de Guerra: quanto menor sua vida, maior se torna o dano causado em combate.",
            "Grito de Batalha: intimida inimigos próximos, reduzindo seu dano e resistência temporariamente.",
            "Resistência Brutal: ignora a dor e reduz em 60% todo dano recebido durante 10 segundos.",
            1.1F,
            0.95D,
            16,
            6,
            12,
            10,
            8,
            4
    );

    private final String displayName;
    /**
     * Stored unclamped and possibly fractional; display methods go through the clamped tier(),
     * while the active-ability checks compare this raw value.
     */
    private final double tier;
    private final String[] descriptionLines;
    private final String[] advantages;
    private final String[] disadvantages;
    /**
     * May be null or blank, meaning the race has no such ability; HUMANO has all three ability
     * texts null.
     */
    private final String passiveAbility;
    private final String activeAbilityOne;
    private final String activeAbilityTwo;
    private final float baseScale;
    private final double speedMultiplier;
    /**
     * The six stats share one integer scale, with HUMANO at 10 in each as the baseline the other
     * races deviate from.
     */
    private final int strength;
    private final int dexterity;
    private final int health;
    private final int defense;
    private final int stamina;
    private final int intelligence;

    /**
     * The three line arrays must be non-null because clone() is called on them; the ability texts
     * are stored as given and may be null.
     */
    PlayerRace(String displayName, double tier, String[] descriptionLines, String[] advantages, String[] disadvantages, String passiveAbility, String activeAbilityOne, String activeAbilityTwo, float baseScale, double speedMultiplier, int strength, int dexterity, int health, int defense, int stamina, int intelligence) {
        this.displayName = displayName;
        this.tier = tier;
        this.descriptionLines = descriptionLines.clone();
        this.advantages = advantages.clone();
        this.disadvantages = disadvantages.clone();
        this.passiveAbility = passiveAbility;
        this.activeAbilityOne = activeAbilityOne;
        this.activeAbilityTwo = activeAbilityTwo;
        this.baseScale = baseScale;
        this.speedMultiplier = speedMultiplier;
        this.strength = strength;
        this.dexterity = dexterity;
        this.health = health;
        this.defense = defense;
        this.stamina = stamina;
        this.intelligence = intelligence;
    }

    public String displayName() {
        return this.displayName;
    }

    public double tier() {
        // Clamps the tier into 0 to 5, so a value outside that range still yields a sane icon
        // count.
        return Math.max(0.0D, Math.min(5.0D, this.tier));
    }

    public String tierLabel() {
        return "";
    }

    public String titledDisplayName() {
        return this.displayName;
    }

    public int filledTierIcons() {
        // Truncates the clamped tier, e.g. 2.5 becomes 2 and 3 stays 3.
        return (int) Math.floor(this.tier());
    }

    public boolean hasHalfTierIcon() {
        // True only when the fractional part is 0.5 within a 0.001 tolerance; for tier 2 the
        // result is abs(2 - 2 - 0.5) = 0.5, which is not below 0.001, so it is false.
        return Math.abs(this.tier() - this.filledTierIcons() - 0.5D) < 0.001D;
    }

    public String description() {
        // Joins the lines with single spaces into one paragraph, e.g. the three HUMANO lines
        // become one sentence run.
        return String.join(" ", this.descriptionLines);
    }

    public String[] descriptionLines() {
        // Returns a copy, so editing the returned array leaves the constant's lines intact; the
        // two methods below do the same.
        return this.descriptionLines.clone();
    }

    public String[] advantagesLines() {
        return this.advantages.clone();
    }

    public String[] disadvantagesLines() {
        return this.disadvantages.clone();
    }

    public String advantages() {
        // Joins with a comma and space for one-line display; each line already ends in a period,
        // so the result reads like "Atributos equilibrados., Compatível com todas as classes.,
        // ...".
        return String.join(", ", this.advantages);
    }

    public String disadvantages() {
        return String.join(", ", this.disadvantages);
    }

    public String passiveAbility() {
        return this.passiveAbility;
    }

    public boolean hasPassiveAbility() {
        // Null and whitespace-only texts both count as no passive.
        return this.passiveAbility != null && !this.passiveAbility.isBlank();
    }

    public String activeAbilityOne() {
        return this.activeAbilityOne;
    }

    public String activeAbilityTwo() {
        return this.activeAbilityTwo;
    }

    public boolean hasActiveAbilityOne() {
        // Requires a raw tier of at least 2 as well as a non-blank text, so HUMANO at tier 1 fails
        // on both counts, while VAMPIRO at 2.5 passes.
        return this.tier >= 2.0D && this.activeAbilityOne != null && !this.activeAbilityOne.isBlank();
    }

    public boolean hasActiveAbilityTwo() {
        // The threshold is tier 4; with the tiers listed above, which top out at 3, this returns
        // false for every constant.
        return this.tier >= 4.0D && this.activeAbilityTwo != null && !this.activeAbilityTwo.isBlank();
    }

    /**
     * Picks the first match in priority order: both actives joined by " / ", then the first active
     * alone, then the passive, then a fixed fallback text; HUMANO falls through to the fallback,
     * and ANAO at tier 2 yields only Pele de Pedra's active sibling, Mestre da Forja.
     */
    public String abilities() {
        if (this.hasActiveAbilityTwo()) {
            return this.activeAbilityOne + " / " + this.activeAbilityTwo;
        }
        if (this.hasActiveAbilityOne()) {
            return this.activeAbilityOne;
        }
        if (this.hasPassiveAbility()) {
            return this.passiveAbility;
        }
        return "Sem habilidade especial.";
    }

    public float baseScale() {
        return this.baseScale;
    }

    public double speedMultiplier() {
        return this.speedMultiplier;
    }

    public int strength() {
        return this.strength;
    }

    public int dexterity() {
        return this.dexterity;
    }

    public int health() {
        return this.health;
    }

    public int defense() {
        return this.defense;
    }

    public int stamina() {
        return this.stamina;
    }

    public int intelligence() {
        return this.intelligence;
    }

    /**
     * Returns the same value as intelligence().
     */
    public int inteligence() {
        return this.intelligence;
    }

    public String summaryLine() {
        // Builds a pipe-separated stat line in field order, e.g. for HUMANO "Força 10 | Destreza
        // 10 | Saúde 10 | Defesa 10 | Estamina 10 | Inteligência 10".
        return "Força " + this.strength
                + " | Destreza " + this.dexterity
                + " | Saúde " + this.health
                + " | Defesa " + this.defense
                + " | Estamina " + this.stamina
                + " | Inteligência " + this.intelligence;
    }
}
